/*
 * Builds the feed screen: a tab strip over a pager whose pages depend on the current event's feed
 * settings and on the user's role. The pager is always given the main feed page. The favorites and
 * own-posts pages are added unless the event's feed config hides them, and a moderation page is
 * added only for admins. initController must run before initViews and setContent, because both
 * read controllerEvent.
 */
package br.com.qx3.sunset.view.fragment.feed;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class FeedFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ControllerEvent controllerEvent;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }
    @Override
    protected int getViewId() {
        return R.layout.fragment_parent_feed;
    }

    @Override
    protected void initController() {
        controllerEvent = new ControllerEvent(getContext());
    }

    @Override
    protected void initViews(View view) {
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // Tints the tab strip with the event's primary colour; this needs controllerEvent, which
        // only initController assigns.
        tabLayout.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_feed);
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected void setContent() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        ControllerUser controllerUser = new ControllerUser(getContext());

        FeedMainFragment feedMain = FeedMainFragment.newInstance();

        // The current event's flags choose the optional pages, and the order of addFragment calls
        // below fixes the tab order: main, favorite, my posts, moderation.
        FeedConfig feedConfig = controllerEvent.getCurrentEvent().getFeedConfig();

        viewPagerAdapter.addFragment(feedMain, getString(R.string.lbl_feed_main), null);

        if(!feedConfig.hideFeedFollowers) {
            viewPagerAdapter.addFragment(FeedFavoriteFragment.newInstance(), getString(R.string.lbl_feed_favorite), null);
        }
        if(!feedConfig.hideFeedMyPosts) {
            viewPagerAdapter.addFragment(FeedParticipantFragment.newInstance(controllerUser.getUserId()), getString(R.string.lbl_feed_my), null);
        }
        if(controllerUser.isAdmin()) {
            viewPagerAdapter.addFragment(FeedModerationFragment.newInstance(), getString(R.string.lbl_feed_moderation), null);
        }

        viewPager.setAdapter(viewPagerAdapter);

        // With only the main page (count 1), no tabs are wired and the strip is hidden. With more
        // pages, for example main plus favorite plus moderation (count 3), the offscreen limit of
        // 3 keeps every page alive while the user swipes.
        if(viewPagerAdapter.getCount() > 1) {
            viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount());
            tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        tabLayout.setVisibility(viewPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

        // The first page is flagged visible directly, since no tab selection has happened yet to
        // tell it so.
        feedMain.setUserVisibleHint(true);
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
