/*
 * Hosts two tabs, the filtered programming list and the user's own schedule, in a ViewPager, with
 * the tab bar colored from the event's primary color. The menu item passed in newInstance names
 * the first tab and is handed on to both child fragments. Visibility hints are passed down so that
 * only the page currently shown is marked visible.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.my_schedule.programming.MyScheduleProgrammingFragment;

public class ProgrammingFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ControllerEvent controllerEvent;

    private ViewPagerAdapter adapter;

    public static ProgrammingFragment newInstance(MenuItem itemFB) {

        ProgrammingFragment fragment = new ProgrammingFragment();

        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(viewPager != null && adapter != null){

            // For example, with two tabs, the second shown and the parent becoming visible, tab 0
            // gets false and tab 1 gets true; when the parent is hidden, both get false.
            int position = viewPager.getCurrentItem();

            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).setUserVisibleHint(isVisibleToUser && position == i);
            }
        }
    }

    /**
     * Left empty because each child fragment loads its own content.
     */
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

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);

        tabLayout.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_programing);
    }

    @Override
    protected void setContent() {

        MenuItem menuItem = getMenuItem();

        adapter = new ViewPagerAdapter(getChildFragmentManager());

        ProgramingListFragment programingListFragment = ProgramingListFragment.newInstance(getMenuItem());
        MyScheduleProgrammingFragment myScheduleProgrammingFragment = MyScheduleProgrammingFragment.newInstance(getMenuItem());

        // menuItem.title is read directly, so the menu item must be present in the arguments by
        // the time setContent runs.
        adapter.addFragment(programingListFragment, menuItem.title, null);
        adapter.addFragment(myScheduleProgrammingFragment, getString(R.string.lbl_my_schedule), null);

        viewPager.setAdapter(adapter);
        // With the limit equal to the page count (two), both pages stay alive while the user
        // switches tabs, so neither is rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
