/*
 * Callback for a tapped poll answer; PollAnswersBaseFragment implements it by broadcasting the
 * choice.
 */
package br.com.qx3.sunset.view.fragment.poll.answer;

import br.com.qx3.sunset.model.poll.QuestionAnswer;

public interface PollAnswerItemClick {
    void onClickItem(QuestionAnswer item);
}
