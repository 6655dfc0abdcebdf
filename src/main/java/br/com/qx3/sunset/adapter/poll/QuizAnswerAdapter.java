/*
 * Stores the first answer tapped on a quiz question and, two seconds later, hands it to the
 * item-click listener; once the question holds an answer, further taps do nothing.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswerItemClick;

import java.util.List;

public class QuizAnswerAdapter extends PollAnswerBaseAdapter {

    public QuizAnswerAdapter(Context context, Question question, List<QuestionAnswer> answers, PollAnswerItemClick pollAnswerItemClick) {
        super(context, question, answers, pollAnswerItemClick);
    }

    @Override
    protected void actionAnswer(View view, final QuestionAnswer answer) {
        // Setting myAnswer before the redraw makes the choice final and shows it at once, while
        // postDelayed on the tapped view defers the listener call by 2000 ms.
        if (TextUtils.isEmpty(question.myAnswer)) {
            question.myAnswer = answer.answerId;
            notifyDataSetChanged();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollAnswerItemClick.onClickItem(answer);
                }
            }, 2000);
        }
    }
}
