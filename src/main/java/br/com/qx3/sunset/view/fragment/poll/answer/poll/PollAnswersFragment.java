/*
 * Poll version of the single-question answer page. The shared work sits in
 * PollAnswersBaseFragment, and this subclass only plugs in a PollAnswerAdapter built over the
 * question's answer list. newInstance packs the question and its pager position into the fragment
 * arguments, which Android keeps when it recreates the fragment.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.poll;

import br.com.qx3.sunset.adapter.poll.PollAnswerAdapter;
import br.com.qx3.sunset.adapter.poll.PollAnswerBaseAdapter;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragment;

import java.util.List;

public class PollAnswersFragment extends PollAnswersBaseFragment {

    public static PollAnswersFragment newInstance(Question question, int position) {
        PollAnswersFragment fragment = new PollAnswersFragment();
        fragment.setArguments(getParams(question, position));
        return fragment;
    }

    @Override
    protected PollAnswerBaseAdapter getAdapter(List<QuestionAnswer> list) {
        return new PollAnswerAdapter(getContext(), question, list, this);
    }

}
