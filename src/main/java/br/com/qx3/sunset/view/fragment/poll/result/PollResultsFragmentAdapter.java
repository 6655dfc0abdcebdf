/*
 * A pager adapter that makes one PollResultAnswersFragment per question. Each page gets its
 * question and the menu item through its arguments. update replaces the list, and returning
 * POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged runs.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Question;

import java.util.List;

public class PollResultsFragmentAdapter extends FragmentPagerAdapter {

	private List<Question> values;
	private MenuItem menuItem;

    public PollResultsFragmentAdapter(FragmentManager fm, MenuItem menuItem, List<Question> values) {
        super(fm);
        this.values = values;
		this.menuItem = menuItem;
    }

	private Fragment getFragment() {
		return new PollResultAnswersFragment();
	}

    @Override
    public Fragment getItem(int position) {
		// A fresh fragment is built whenever the pager asks for a position.
		Fragment resultFragment = getFragment();

		Bundle bundle = new Bundle();
		// The key matches the one PollResultAnswersFragment reads in initController.
		bundle.putSerializable("PARAM_QUESTION_ITEM", values.get(position));
        bundle.putSerializable("PARAM_MENU_ITEM", menuItem);
		resultFragment.setArguments(bundle);

        return resultFragment;
    }
	
    @Override
    public int getCount() {
        // The pager shows exactly one page per question, so an empty list shows none.
        return values.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
    	// Reporting every page as moved makes ViewPager drop and re-add its pages after update.
    	return POSITION_NONE;
    }
	
	public void update(List<Question> values) {
		this.values = values;
		notifyDataSetChanged();
	}
	
}
