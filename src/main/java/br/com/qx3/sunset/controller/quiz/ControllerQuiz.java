/*
 * Reads and writes the hide-ranking flag in the quiz configuration of the current event, which is
 * fetched again from ControllerEvent on every call. With no current event, the getter reports
 * false and the setter changes nothing.
 */
package br.com.qx3.sunset.controller.quiz;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.QuizConfig;

public class ControllerQuiz extends ControllerDefault {

    public ControllerQuiz(Context context) {
        super(context);
    }

    public boolean hideQuizRanking() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        if (event != null) {
            return event.getQuizConfig().hideQuizRanking;
        }

        return false;
    }

    public void changeQuizRankingStatus(boolean status) {
        Event event = new ControllerEvent(context).getCurrentEvent();
        if (event != null) {
            QuizConfig quizConfig = event.getQuizConfig();
            // The new flag is persisted only through the save() call on the config object itself.
            quizConfig.hideQuizRanking = status;
            quizConfig.save();
        }
    }
}
