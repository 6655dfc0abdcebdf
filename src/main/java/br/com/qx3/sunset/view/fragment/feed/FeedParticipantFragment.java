/*
 * Shows the posts of one user, whose id comes in the fragment arguments. The screen id used for
 * tracking depends on whether that id matches the logged-in user. There is no refresh, no publish
 * button, no header, and profile taps do nothing, since every post belongs to the same user.
 */
package br.com.qx3.sunset.view.fragment.feed;

import android.os.Bundle;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.feed.Feed;

import java.util.List;

public class FeedParticipantFragment extends FeedBaseFragment {
    public static FeedParticipantFragment newInstance(String userId) {
        FeedParticipantFragment myPostsFragment = new FeedParticipantFragment();
        Bundle args = new Bundle();
        // Stored under the key that getScreenId and getFeedItems read back; the value must be
        // present in the arguments before either is called.
        args.putSerializable("PARAM_USER_ID", userId);
        myPostsFragment.setArguments(args);
        return myPostsFragment;
    }

    @Override
    protected int getScreenId() {
        ControllerUser controllerUser = new ControllerUser(getContext());
        String loggedUserId = controllerUser.getUserId();
        String userId = getArguments().getString("PARAM_USER_ID");

        // The ids are compared without regard to case, so "ABC" and "abc" count as the same user
        // and give screen_feed_my.
        boolean myOwnUser = loggedUserId.equalsIgnoreCase(userId);
        return (myOwnUser ? R.string.screen_feed_my : R.string.screen_feed_other_user);

    }

    @Override
    protected boolean enableSwipeRefreshLayout() { return false; }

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
        String userId = getArguments().getString("PARAM_USER_ID");
        return controllerFeed.getFeed(userId, minDate, limit);
    }

    @Override
    protected boolean existHeader() {
        return false;
    }

    /**
     * Left empty because every post here already belongs to the user whose feed is shown.
     */
    @Override
    public void itemClickProfile(Feed item) {}
}
