/*
 * Lists posts awaiting moderation for admins. It has no header, no pull-to-refresh, no publish
 * button and no request flag. Tapping an author opens their profile.
 */
package br.com.qx3.sunset.view.fragment.feed;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.ProfileUtils;

import java.util.List;

public class FeedModerationFragment extends FeedBaseFragment {
    public static FeedModerationFragment newInstance() {
        return new FeedModerationFragment();
    }

    @Override
    protected int getScreenId() {
        return R.string.screen_feed_moderation;
    }

    @Override
    protected boolean enableSwipeRefreshLayout() {
        return false;
    }

    @Override
    protected boolean visibleButtonPublish() {
        return false;
    }

    @Override
    protected boolean makeRequest() {
        return false;
    }

    @Override
    protected List<Feed> getFeedItems(long minDate, int limit) {
        return controllerFeed.getFeedModeration(minDate, limit);
    }

    @Override
    protected boolean existHeader() {
        return false;
    }

    @Override
    public void itemClickProfile(Feed item) {
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createFeedItemProfile(item));
    }

    /**
     * Reports true so the base fragment treats these rows as moderation items.
     */
    @Override
    protected boolean moderation() { return true; }
}
