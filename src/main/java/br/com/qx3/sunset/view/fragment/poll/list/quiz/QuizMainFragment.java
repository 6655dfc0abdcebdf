/*
 * Hosts the quiz area as a tabbed pager. The quiz list tab is always present. A ranking tab is
 * added for admins, or when the quiz ranking is not hidden. If neither holds, the tab bar is
 * hidden. setContent depends on the menu item, color and flags that initController reads into
 * fields.
 */
package br.com.qx3.sunset.view.fragment.poll.list.quiz;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.quiz.ControllerQuiz;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.ranking.QuizRankingFragment;

public class QuizMainFragment extends BaseFragment {
	
	public static QuizMainFragment newInstance(MenuItem itemFb) {
		QuizMainFragment mainFragment = new QuizMainFragment();
		
        Bundle bundle = new Bundle();
        // The key must match the one initController reads back.
        bundle.putSerializable("PARAM_MENU_ITEM", itemFb);
        mainFragment.setArguments(bundle);
		
		return mainFragment;
	}
	
	private TabLayout tabLayout;
    private ViewPager viewPager;
	
    private int eventColor;
    private MenuItem menuItem;
    /**
     * Both flags are read once in initController and only checked in setContent.
     */
    private boolean hideQuizRanking;
    private boolean isAdmin;
    
	@Override
	protected int getViewId() {
		return R.layout.fragment_quiz_main;
	}

	@Override
	protected void initController() {
		
        menuItem = (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");

		ControllerEvent controllerEvent = new ControllerEvent(getContext());
		ControllerQuiz controllerQuiz = new ControllerQuiz(getContext());

		this.eventColor = controllerEvent.getEventPrimaryColor();
		this.hideQuizRanking = controllerQuiz.hideQuizRanking();
		this.isAdmin = new ControllerUser(getContext()).isAdmin();
	}

	@Override
	protected void initViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
		
		// Init tabs
		tabLayout.setBackgroundColor(eventColor);
	}

	@Override
	protected void initListeners() {
		// Nothing
	}

    @Override
    protected String getScreenTitle() {
        return null;
    }

	@Override
	protected void contentRequest() {
		// Nothing
	}

	@Override
	protected boolean contentEmpty() {
		return false;
	}

	@Override
	protected void setContent() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		QuizListFragment quizListFragment = QuizListFragment.newInstance(menuItem);
		adapter.addFragment(quizListFragment, getString(R.string.lbl_quiz_list), null);

		// An admin always gets the ranking tab. Anyone else gets it only when hideQuizRanking is
		// false. For example, isAdmin false with hideQuizRanking true leaves a single page and
		// hides the tab bar.
		if (isAdmin || !hideQuizRanking) {
            adapter.addFragment(QuizRankingFragment.newInstance(menuItem), getString(R.string.lbl_quiz_ranking), null);
        } else {
		    tabLayout.setVisibility(View.GONE);
        }

		viewPager.setAdapter(adapter);
		// The limit equals the page count, one or two, so every page is kept alive instead of
		// being rebuilt on swipe.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		tabLayout.setTabsFromPagerAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);

		// Marks the list, which is the first page, as visible to the user.
		quizListFragment.setUserVisibleHint(true);
	}
	
}
