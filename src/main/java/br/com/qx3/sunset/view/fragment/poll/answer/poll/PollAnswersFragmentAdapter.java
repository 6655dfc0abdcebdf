/*
 * Pager adapter for answering a poll. For each position it builds a PollAnswersFragment from the
 * matching Question in the list held by the base adapter, and passes the same index along as the
 * fragment's position.
 */
package br.com.qx3.sunset.view.fragment.poll.answer.poll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.view.fragment.poll.answer.PollAnswersBaseFragmentAdapter;

import java.util.List;

class PollAnswersFragmentAdapter extends PollAnswersBaseFragmentAdapter {

    public PollAnswersFragmentAdapter(FragmentManager fragmentManager, List<Question> values) {
        super(fragmentManager, values);
    }

    @Override
    public Fragment getItem(int position) {
        return PollAnswersFragment.newInstance(values.get(position), position);
    }

}
