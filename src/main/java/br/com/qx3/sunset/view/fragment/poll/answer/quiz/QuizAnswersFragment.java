/*
 * Quiz version of the single-question answer page. The shared work sits in
 * PollAnswersBaseFragment, and this subclass only plugs in a QuizAnswerAdapter built over the
 * question's answer list. newInstance packs the question and its pager position into the fragment
 * arguments, which Android keeps when it recreates the fragment.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.quiz;

import br.com.qx3.sunset.adapter.poll.PollAnswerBaseAdapter;
import br.com.qx3.sunset.adapter.poll.QuizAnswerAdapter;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragment;

import java.util.List;

public class QuizAnswersFragment extends PollAnswersBaseFragment {

    public static QuizAnswersFragment newInstance(Question question, int position) {
        QuizAnswersFragment fragment = new QuizAnswersFragment();
        fragment.setArguments(getParams(question, position));
        return fragment;
    }

    @Override
    protected PollAnswerBaseAdapter getAdapter(List<QuestionAnswer> list) {
        return new QuizAnswerAdapter(getContext(), question, list, this);
    }

}
