/*
 * Shows the general event feed as the first pager tab, with a header, pull-to-refresh and a
 * publish button, and opens a post author's profile when it is tapped.
 */
package br.com.qx3.sunset.view.fragment.feed;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.ProfileUtils;

import java.util.List;

public class FeedMainFragment extends FeedBaseFragment {

    public static FeedMainFragment newInstance() {
        return new FeedMainFragment();
    }

    @Override
    protected int getScreenId() {
        return R.string.screen_feed_main;
    }

    @Override
    protected boolean enableSwipeRefreshLayout() {
        return true;
    }

    @Override
    protected boolean visibleButtonPublish() {
        return true;
    }

    @Override
    protected boolean makeRequest() {
        return true;
    }

    /**
     * Passes the paging window (minDate, limit) straight to the controller, with false as its
     * first argument.
     */
    @Override
    protected List<Feed> getFeedItems(long minDate, int limit) {
        return controllerFeed.getFeed(false, minDate, limit);
    }

    @Override
    protected boolean existHeader() {
        return true;
    }

    @Override
    public void itemClickProfile(Feed item) {
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createFeedItemProfile(item));
    }
}
