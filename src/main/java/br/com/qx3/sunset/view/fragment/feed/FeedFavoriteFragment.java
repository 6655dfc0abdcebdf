/*
 * Feed tab listing posts from the user's followers, read only from local storage: it never
 * requests the server feed and has no swipe refresh, header or publish button. onCreate starts
 * FirebaseServiceGetMyFollowers. While the fragment is started, a REFRESH_GET_FOLLOWERS broadcast
 * is routed to the base's no-argument setFeed hook.
 */
package br.com.qx3.sunset.view.fragment.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.utils.ProfileUtils;

import java.util.List;

public class FeedFavoriteFragment extends FeedBaseFragment {

    public static FeedFavoriteFragment newInstance() {
        return new FeedFavoriteFragment();
    }

    @Override
    protected int getScreenId() {
        return R.string.screen_feed_favorite;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered after the base's receivers and removed after them in onStop; this private
        // field is separate from the base's broadcastReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_FOLLOWERS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setFeed();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before any view exists.
        loadFollowers();
    }

    private void loadFollowers() {
        Intent intent = new Intent(getContext(), FirebaseServiceGetMyFollowers.class);
        getActivity().startService(intent);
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
    protected List<Feed> getFeedItems(long lastFeedDateTime, int counts) {
        // Returns up to counts follower feeds and uses the lastFeedDateTime passed by the base to
        // continue after the last loaded item.
        return controllerFeed.getFeedMyFollowers(lastFeedDateTime, counts);
    }

    @Override
    protected boolean existHeader() {
        return false;
    }

    @Override
    public void itemClickProfile(Feed feedItem) {
        ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createFeedItemProfile(feedItem));
    }
}
