/*
 * Base pager adapter over poll questions: subclasses create the page for each question, and update
 * swaps in a new list and refreshes the pages.
 */
package br.com.qx3.sunset.view.fragment.poll.answer;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.qx3.sunset.model.poll.Question;

import java.util.List;

public abstract class PollAnswersBaseFragmentAdapter extends FragmentPagerAdapter {

    protected List<Question> values;

    public PollAnswersBaseFragmentAdapter(FragmentManager supportFragmentManager, List<Question> values) {
        super(supportFragmentManager);
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the notifyDataSetChanged call in update rebuild every page rather
        // than keep stale ones.
        return POSITION_NONE;
    }

    public void update(List<Question> values){
        this.values = values;
        notifyDataSetChanged();
    }

}
