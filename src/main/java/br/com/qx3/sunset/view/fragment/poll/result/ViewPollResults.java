/*
 * Shows the results of one poll received through the launching Intent, as a tabbed pager under a
 * toolbar painted in the current event's primary color. onCreate reads the intent extras and the
 * user's role first, then builds the toolbar and views, and then fills the pager. The answers tab
 * is always present, while the messages tab is added only for admin users.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;

public class ViewPollResults extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int eventColor;
    private boolean isAdmin;

    protected MenuItem menuItem;
    protected Poll poll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poll_results);

        // initVariables must run first, because initToolbar reads poll.title and initViews applies
        // eventColor, and both are set there.
        initVariables();
        initToolbar();
        initViews();
        initListeners();
        setContent();
    }

    private void initToolbar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(poll.title);
            final ControllerEvent controllerEvent = new ControllerEvent(this);
            final int eventColor = controllerEvent.getEventPrimaryColor();
            toolbar.setBackgroundColor(eventColor);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
            }
        }
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.setBackgroundColor(eventColor);
    }

    private void initVariables() {

        // These keys must match the ones the caller put in the Intent. poll and menuItem are
        // passed on to each tab fragment's factory.
        poll = (Poll) getIntent().getSerializableExtra("PARAM_POLL_ITEM");
        menuItem = (MenuItem) getIntent().getSerializableExtra("PARAM_MENU_ITEM");

        eventColor = new ControllerEvent(this).getEventPrimaryColor();

        isAdmin = new ControllerUser(this).isAdmin();
    }

    private void initListeners() {

    }

    private void setContent() {

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        final ViewPollResultAnswersFragment pollFragmentResults = ViewPollResultAnswersFragment.newInstance(menuItem, poll);
        adapter.addFragment(pollFragmentResults, getString(R.string.lbl_poll_result_answers), null);

        // Non-admins get a single page, so the tab strip is hidden because there is nothing to
        // switch between.
        if (isAdmin) {
            adapter.addFragment(PollResultMessagesFragment.newInstance(menuItem, poll), getString(R.string.lbl_poll_result_messages), null);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        viewPager.setAdapter(adapter);

        // The limit equals the page count (1 or 2), so every tab fragment stays alive while the
        // user switches tabs instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Flags the answers page as visible to the user, which matches the pager starting at index
        // 0.
        pollFragmentResults.setUserVisibleHint(true);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        boolean respose;

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the activity that started
            // it. Other items go to the default handling.
            case android.R.id.home:
                finish();
                respose = true;
                break;
            default:
                respose = super.onOptionsItemSelected(item);
                break;
        }

        return respose;
    }

}
