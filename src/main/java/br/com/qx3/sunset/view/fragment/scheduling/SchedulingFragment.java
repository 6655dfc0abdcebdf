/*
 * A two-tab container. The first tab lists schedulings through SchedulingListFragment and is
 * titled from the menu item given to newInstance. The second tab shows
 * MyScheduleMeetingCenterFragment. contentRequest fetches nothing and contentEmpty is always
 * false, so setContent builds the pager without waiting for any data.
 */
package br.com.qx3.sunset.view.fragment.scheduling;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.my_schedule.meeting_center.MyScheduleMeetingCenterFragment;

public class SchedulingFragment extends BaseFragment {
	private ViewPager viewPager;
	private android.support.design.widget.TabLayout tabLayout;
	private ControllerEvent controllerEvent;

	public static SchedulingFragment newInstance(MenuItem menuItem) {
		SchedulingFragment fragment = new SchedulingFragment();

		Bundle args = new Bundle();
		args.putSerializable("PARAM_MENU_ITEM", menuItem);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	protected void contentRequest() {
	}
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_my_schedule_parent;
	}
	
	@Override
	protected void initController() {
		// initViews reads this controller for the tab colour, so it must be set before the views
		// are initialised.
		controllerEvent = new ControllerEvent(getContext());
	}
	
	@Override
	protected void initViews(View rootView) {
		viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
		tabLayout = (android.support.design.widget.TabLayout)rootView.findViewById(R.id.tab_layout);
		
		tabLayout.setBackgroundColor(controllerEvent.getEventPrimaryColor());
	}
	
	@Override
	protected void initListeners() { }
	
	@Override
	protected String getScreenTitle() {
		return getString(R.string.screen_scheduling);
	}
	
	@Override
	protected void setContent() {
		// menuItem.title names the first tab; a null menu item throws here.
		MenuItem menuItem = getMenuItem();
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		SchedulingListFragment schedulingListFragment = SchedulingListFragment.newInstance();
		adapter.addFragment(schedulingListFragment, menuItem.title, null);
		adapter.addFragment(MyScheduleMeetingCenterFragment.newInstance(), getString(R.string.lbl_my_schedule), null);
		
		viewPager.setAdapter(adapter);
		// The limit equals the page count (2), so both tabs stay alive when switching between
		// them.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		
		tabLayout.setTabsFromPagerAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		
		// Marks the list tab as visible to the user from the start.
		schedulingListFragment.setUserVisibleHint(true);
	}
	
	@Override
	protected boolean contentEmpty() {
		return false;
	}
}
