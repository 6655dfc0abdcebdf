/*
 * Answer-picking adapter: a tap reports the chosen answer to the listener, stores its id as the
 * question's myAnswer, and redraws all rows so the base class marks the new choice.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.view.View;

import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswerItemClick;

import java.util.List;

public class PollAnswerAdapter extends PollAnswerBaseAdapter {

  public PollAnswerAdapter(Context context, Question question, List<QuestionAnswer> answers,
                           PollAnswerItemClick pollAnswerItemClick) {
    super(context, question, answers, pollAnswerItemClick);
  }

  @Override
  protected void actionAnswer(View view, QuestionAnswer answer) {
    pollAnswerItemClick.onClickItem(answer);
    // This is set before the redraw because onBindViewHolder styles each row by comparing it with
    // question.myAnswer.
    question.myAnswer = answer.answerId;
    notifyDataSetChanged();
  }
}
