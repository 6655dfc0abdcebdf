/*
 * Parent "my schedule" screen that hosts two tabs in a ViewPager, programming and meeting center,
 * under a tab bar coloured with the selected event's primary colour. It loads no data of its own:
 * contentRequest does nothing and contentEmpty is always false, so the empty state never shows
 * here. The tab pages do their own loading.
 */
package br.com.qx3.sunset.view.fragment.my_schedule;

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
import br.com.qx3.sunset.view.fragment.my_schedule.programming.MyScheduleProgrammingFragment;

public class MyScheduleFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ControllerEvent controllerEvent;

    public static MyScheduleFragment newInstance(MenuItem itemFB) {
        MyScheduleFragment fragment = new MyScheduleFragment();

        Bundle args = new Bundle();
        // The menu item is stored in the arguments under PARAM_MENU_ITEM.
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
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
        controllerEvent = new ControllerEvent(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Relies on controllerEvent having been created in initController before the views are set
        // up.
        tabLayout.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_my_schedule);
    }

    @Override
    protected void setContent() {
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        MyScheduleProgrammingFragment myScheduleProgrammingFragment = MyScheduleProgrammingFragment.newInstance(getMenuItem());
        adapter.addFragment(myScheduleProgrammingFragment, getString(R.string.lbl_my_schedule_programming), null);

        adapter.addFragment(MyScheduleMeetingCenterFragment.newInstance(), getString(R.string.lbl_my_schedule_meeting_center), null);

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (2), so both tab fragments stay alive and are
        // not recreated when the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        tabLayout.setupWithViewPager(viewPager);

        // Marks the first tab visible right away, because it is the page shown first and its
        // visibility hint may otherwise not be set to true.
        myScheduleProgrammingFragment.setUserVisibleHint(true);
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
