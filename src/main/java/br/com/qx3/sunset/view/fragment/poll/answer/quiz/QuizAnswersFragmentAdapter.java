/*
 * Pager adapter for answering a quiz. For each position it builds a QuizAnswersFragment from the
 * matching Question in the base adapter's list, and passes the same index along as the fragment's
 * position.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.quiz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragmentAdapter;

import java.util.List;

class QuizAnswersFragmentAdapter extends PollAnswersBaseFragmentAdapter {

    public QuizAnswersFragmentAdapter(FragmentManager fragmentManager, List<Question> values) {
        super(fragmentManager, values);
    }

    @Override
    public Fragment getItem(int position) {
        return QuizAnswersFragment.newInstance(values.get(position), position);
    }

}
