/*
 * Base for paged feed screens: a RecyclerView filled from local storage through the subclass's
 * getFeedItems, optionally refreshed from the server. While makeRequest is true, loadFeed sends a
 * RequestFeed for the selected event and schedules itself again after a minute. The result
 * callbacks stop the swipe spinner, and finishSave broadcasts REFRESH_FEED so every started feed
 * fragment redraws from storage through setFeed. setFeed keeps firstIndex and lastIndex as the
 * window shown; it grows by ten on scroll and is reloaded from index zero on resume, on visibility
 * or on refresh.
 */
package br.com.qx3.sunset.view.fragment.feed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.feed.FeedAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.customview.recyclerview.EndlessRecyclerViewScrollListener;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.feed.RequestFeed;
import br.com.qx3.sunset.service.result.ResultFeed;
import br.com.qx3.sunset.service.sync.SyncModerationPublication;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.view.publish.ViewPublish;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FeedBaseFragment extends Fragment implements ResultFeed, FeedItemClick {

    /**
     * Added in initViews and removed once a page comes back empty, which stops further paging.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    private RecyclerView mRecyclerView;

    /**
     * Kept across view recreation; null until the first setFeed builds it.
     */
    private FeedAdapter feedAdapter;

    /**
     * True until the first onResume, so the fill already done in onCreateView is not repeated
     * right away.
     */
    private boolean start = true;
    private View viewContentEmpty;

    /**
     * Subclass query returning up to counts feeds; lastFeedDateTime is zero for the first page and
     * otherwise the date of the last item already in the list.
     */
    protected abstract List<Feed> getFeedItems(long lastFeedDateTime, int counts);

    protected ControllerFeed controllerFeed;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * When false, loadFeed does nothing: no server request and no timer.
     */
    protected abstract boolean makeRequest();

    protected abstract int getScreenId();

    protected abstract boolean visibleButtonPublish();

    protected abstract boolean existHeader();

    private FloatingActionButton btnNewPublish;
    private ControllerEvent controllerEvent;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already filled the list; later resumes
        // reload the whole window from storage, for example 0..20 after one extra page.
        if (!start) {
            setFeed(0, lastIndex);
        } else {
            start = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility hint from a pager; analytics and the polling timer start only if the fragment
        // is also resumed.
        if (isVisibleToUser) {
            if (!start) {
                setFeed(0, lastIndex);
            }
            if (isResumed()) {
                AnalyticsUtils.registerStartScreen(getActivity(), getString(getScreenId()));
                if (makeRequest()) {
                    scheduleUpdate();
                }
            }
        } else if (ActivityUtils.activityDestroyed(getActivity())) {
            cancelScheduleUpdate();
        }
    }

    private void cancelScheduleUpdate() {
        if (timerUpdate != null) {
            timerUpdate.cancel();
        }
    }

    private void scheduleUpdate() {
        // Cancelling first leaves at most one pending timer per fragment.
        cancelScheduleUpdate();
        timerUpdate = new Timer();
        // Reloads the feed after one minute
        timerUpdate.schedule(new TimerTaskUpdate(), 60000L);
    }

    private Timer timerUpdate;

    /**
     * Runs on the Timer's own thread; loadFeed calls scheduleUpdate again, so the update repeats
     * each minute until it is cancelled.
     */
    private class TimerTaskUpdate extends TimerTask {

        @Override
        public void run() {
            if (!ActivityUtils.activityDestroyed(getActivity())) {
                loadFeed();
            }
        }
    }

    /**
     * Page size: the constructor starts the window at 0..10 and each onLoadMore asks for ten more.
     */
    private final int PAGINATION_COUNTS = 10;
    private int firstIndex;
    private int lastIndex;

    public FeedBaseFragment() {
        this.firstIndex = 0;
        this.lastIndex = this.firstIndex + PAGINATION_COUNTS;
    }


    @Override
    public void onStart() {
        super.onStart();
        // REFRESH_FEED redraws from storage and UPDATE_FEED asks the server; both are unregistered
        // in onStop, so broadcasts sent while stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_FEED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverUpdateFeed, new IntentFilter("UPDATE_FEED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverUpdateFeed);
    }

    /**
     * Sent by itemClickLike and itemClickDelete, so a change in one feed fragment makes every
     * started one fetch again.
     */
    private BroadcastReceiver broadcastReceiverUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFeed();
        }
    };


    private void loadFeed() {
        if (FeedBaseFragment.this.makeRequest()) {
            // Latest approved date already stored; when present it is sent as lastUpdate, and when
            // empty the request asks for the event's feed without it.
            String lastUpdate = controllerFeed.getLastApprovedDate();

            String eventId = controllerEvent.getSelectedEventId();
            String url = ApiUtils.getApiPath(getActivity()) + getString(R.string.api_feed) + eventId;
            if (!TextUtils.isEmpty(lastUpdate)) {
                url += "?lastUpdate=" + lastUpdate;
            }

            // This fragment is passed as the ResultFeed that receives the outcome callbacks below.
            RequestFeed requestFeed = new RequestFeed(getActivity(), null, null, FeedBaseFragment.this);
            requestFeed.execute(url);

            // Rescheduling after each request makes a swipe, broadcast or timer load restart the
            // one-minute wait.
            scheduleUpdate();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setFeed(0, lastIndex);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        initController();
        initViews(rootView);
        initListeners();

        // The server request and the local fill both start here; the list shows stored feeds at
        // once and is redrawn when finishSave broadcasts REFRESH_FEED.
        loadFeed();

        setFeed(firstIndex, lastIndex);
        return rootView;
    }


    private void initController() {
        controllerEvent = new ControllerEvent(getContext());
        controllerFeed = new ControllerFeed(getContext());
    }

    private View.OnClickListener onClickFeedNewPublish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsUtils.registerAction(getContext(), getString(R.string.action_click_feed_new_post));
            startActivity(new Intent(getContext(), ViewPublish.class));
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadFeed();
        }
    };

    private void initViews(View rootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A view recreated by a pager shows the adapter this fragment kept (null the first time).
        mRecyclerView.setAdapter(feedAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);


        btnNewPublish = (FloatingActionButton) rootView.findViewById(R.id.fragment_feed_new_publish);
        btnNewPublish.setBackgroundTintList(ColorStateList.valueOf(controllerEvent.getEventPrimaryColor()));

        // Shown only if the controller allows publishing and the subclass also wants the button.
        if (controllerFeed.permissionPublish() && visibleButtonPublish()) {
            btnNewPublish.setVisibility(View.VISIBLE);
        } else {
            btnNewPublish.setVisibility(View.GONE);
        }

        viewContentEmpty = rootView.findViewById(R.id.lnt_content_empty);

        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The next page starts where the list ends: with 10 rows loaded the window becomes
                // 10..20, which gives a limit of 10 in setFeed.
                int first = totalItemsCount;
                int last = totalItemsCount + PAGINATION_COUNTS;
                setFeed(first, last);
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    private void initListeners() {
        if (enableSwipeRefreshLayout()) {
            mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
            mSwipeRefreshLayout.setColorSchemeColors(controllerEvent.getEventPrimaryColor());
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
        btnNewPublish.setOnClickListener(onClickFeedNewPublish);
    }

    protected abstract boolean enableSwipeRefreshLayout();

    private void stopRefresh() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void finishSave(int typeView) {
        // Tells gallery listeners, and every started feed fragment including this one, to redraw
        // from the newly saved data.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("REFRESH_GALLERY"));

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(new Intent("REFRESH_FEED")));

        stopRefresh();

    }

    /**
     * Default false; it is read only when FeedAdapter is created, so an override matters from the
     * first setFeed on.
     */
    protected boolean moderation() {
        return false;
    }

    @Override
    public void withoutUpdate() {
        stopRefresh();
    }

    @Override
    public void noConnection() {
        stopRefresh();
    }

    @Override
    public void onError(String message) {
        stopRefresh();
    }

    @Override
    public void onCancelled() {
        stopRefresh();
    }

    /**
     * No-op hook here, for subclasses to override.
     */
    protected void setFeed() {

    }

    /**
     * Método que insere ou substitui os Feeds no RecyclerView
     *
     * @param firstIndex primeiro item que deve ser carregado ou substituído. Se for zero exibe o header do feed.
     * @param lastIndex  último item que deve ser carregado
     */
    protected void setFeed(int firstIndex, int lastIndex) {
        // Guards against broadcasts, timer or scroll callbacks that arrive after the activity is
        // gone.
        if (!ActivityUtils.activityDestroyed(getActivity())) {
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;

            // Define a data do último Feed já carregado (Que está na lista) para que novos itens sejam
            // inseridos na lista sem repetir
            long lastDateTime = 0;
            // Only a follow-on page uses the last date; a load from zero passes 0 and rebuilds
            // from the top.
            if (feedAdapter != null && firstIndex > 0) {
                lastDateTime = feedAdapter.getLastFeedItem().feedDateTime;
            }

            // For example, 0..20 asks for 20 items and 10..20 for 10.
            int limit = lastIndex - firstIndex;
            List<Feed> feedItems = getFeedItems(lastDateTime, limit);

            if (feedItems == null) {
                feedItems = new ArrayList<>();
            }

            // A blank Feed at position zero stands for the header; only loads starting at zero add
            // it.
            boolean addHeader = existHeader() && firstIndex == 0 ? true : false;

            if (addHeader) {
                feedItems.add(0, new Feed());
            }

            if (feedAdapter == null) {
                feedAdapter = new FeedAdapter(getContext(), feedItems, this, existHeader(), moderation());
                mRecyclerView.setAdapter(feedAdapter);
            } else {
                // A window that starts inside the current list replaces its items, and one
                // starting at or past the end appends them: a refresh at 0 with 11 rows calls
                // updateItems, and a page at 10 with 10 rows calls addItems.
                if (firstIndex < feedAdapter.getItemCount()) {
                    feedAdapter.updateItems(feedItems);
                } else {
                    feedAdapter.addItems(feedItems);
                }
            }

            // With a header at index zero the list is never empty here, so only a follow-on page
            // or a screen without a header can end paging.
            if (feedItems.size() == 0) {
                mRecyclerView.removeOnScrollListener(scrollListener);
            }
        }

    }

    @Override
    public void unauthorized() {
        // Both the OK button and dismissing the dialog log the user out.
        if (!ActivityUtils.activityDestroyed(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.message_login_unauthorized));
            builder.setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ControllerUser controllerUser = new ControllerUser(getActivity());
                    controllerUser.logout(getActivity());
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ControllerUser controllerUser = new ControllerUser(getActivity());
                    controllerUser.logout(getActivity());
                }
            });
            builder.create().show();
        }
    }


    @Override
    public void itemClickOpenPhoto(Feed feedItem) {
        // A feed with a link opens the URL instead of the photo; itemClick below chooses between
        // the URL and the comments the same way.
        if (!TextUtils.isEmpty(feedItem.feedLinkUrl)) {
            FeedUtils.actionOpenUrl(getContext(), feedItem);
        } else {
            FeedUtils.actionOpenPhoto(getContext(), feedItem);
        }
    }

    @Override
    public void itemClickComments(Feed feedItem) {
        FeedUtils.actionOpenComments(getContext(), feedItem);
    }

    @Override
    public void itemClickLike(Feed feedItem, int position) {
        FeedUtils.actionChangeLike(getContext(), feedItem);

        // After FeedUtils changes the like, the stored copy supplies the new like flag and count,
        // which are copied onto the list's instance before that row is redrawn.
        Feed feedAux = controllerFeed.getFeedItem(feedItem.feedId);
        feedItem.like = feedAux.like;
        feedItem.count_likes = feedAux.count_likes;

        if (feedAdapter != null) {
            feedAdapter.updateItem(feedItem, position);
        }

        // Other started feed fragments pick up the change through loadFeed.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(new Intent("UPDATE_FEED")));
    }

    @Override
    public void itemClickDelete(Feed feedItem, final int position) {
        // The row is removed only when the confirmation dialog's button runs this listener.
        FeedUtils.actionDelete(getContext(), feedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (feedAdapter != null) {
                    feedAdapter.removeItem(position);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(new Intent("UPDATE_FEED")));
                }
            }
        });
    }

    @Override
    public void itemClick(Feed feedItem) {
        if (!TextUtils.isEmpty(feedItem.feedLinkUrl)) {
            FeedUtils.actionOpenUrl(getContext(), feedItem);
        } else {
            FeedUtils.actionOpenComments(getContext(), feedItem);
        }
    }

    @Override
    public void itemClickOpenComments(Feed feedItem) {
        FeedUtils.actionOpenComments(getContext(), feedItem);
    }

    @Override
    public void itemClickOpenLikes(Feed feedItem) {
        FeedUtils.actionOpenLikes(getContext(), feedItem);
    }

    @Override
    public void itemClickShare(Feed feedItem) {
        FeedUtils.actionOpenShare(getActivity(), feedItem);
    }

    @Override
    public void itemClickModerationApprove(Feed feedItem, int position) {
        AnalyticsUtils.registerAction(getContext(), getString(R.string.action_click_feed_moderation_approve));
        changeModerationApproved(feedItem, true, position);
    }

    @Override
    public void itemClickModerationDisapprove(Feed feedItem, int position) {
        AnalyticsUtils.registerAction(getContext(), getString(R.string.action_click_feed_moderation_disapprove));
        changeModerationApproved(feedItem, false, position);
    }

    private void changeModerationApproved(Feed feedItem, boolean isApproved, int position) {
        // The flag is set on the instance shown in the list, stored as pending, then uploaded by
        // SyncModerationPublication; the row is redrawn without waiting for the upload.
        feedItem.isApproved = isApproved;

        controllerFeed.setPendingModerationUpload(feedItem);

        Intent checkFeedItem = new Intent(getContext(), SyncModerationPublication.class);
        getContext().startService(checkFeedItem);

        feedAdapter.updateItem(feedItem, position);
    }

    protected void changeVisibilityContentEmpty(boolean contentEmpty) {
        // Null before initViews runs.
        if (viewContentEmpty != null) {
            if (contentEmpty) {
                viewContentEmpty.setVisibility(View.VISIBLE);
            } else {
                viewContentEmpty.setVisibility(View.GONE);
            }
        }
    }
}
