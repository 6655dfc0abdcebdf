/*
 * Toggles whether the quiz ranking is hidden for the selected event. The negated current flag is
 * stored locally first, then written as hideQuizRanking under the event's config/quiz node in the
 * realtime database.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Context;

import br.com.qx3.sunset.controller.quiz.ControllerQuiz;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseQuizChangeRanking {


    public static void changeRankingStatus(Context context) {

        final ControllerQuiz controllerQuiz = new ControllerQuiz(context);

        boolean newStatus = !controllerQuiz.hideQuizRanking();

        controllerQuiz.changeQuizRankingStatus(newStatus);

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "events/" + BuildConfigUtils.getTenantId(context) + "/" + controllerQuiz.getSelectedEventId() + "/config/quiz/";
        HashMap<String, Object> event = new HashMap<>();
        event.put("hideQuizRanking", newStatus);
        // updateChildren changes only hideQuizRanking and leaves the other keys under config/quiz.
        // The write is not awaited, so the local value stays changed even if the write fails.
        firebase.child(path).updateChildren(event);

    }

}
