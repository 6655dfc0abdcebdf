/*
 * Lists the user's followers from the local follow store in a vertical RecyclerView.
 * contentRequest starts a service to fetch followers. The list is re-read through setValues on
 * every resume and on each REFRESH_GET_FOLLOWERS broadcast, which is received only between onStart
 * and onStop. As the adapter's click listener, the fragment opens a follower's participant,
 * exhibitor or speaker screen. It also removes a follow both locally and remotely.
 */
package br.com.qx3.sunset.view.fragment.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.follow.FollowAdapter;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceDeleteFollow;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.SpeakerUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class MyFollowersFragment extends BaseFragment implements MyFollowItemClick {

    public static MyFollowersFragment newInstance() {
        return new MyFollowersFragment();
    }

    private RecyclerView mRecyclerView;

    private ControllerFollow controllerFollow;

    private FollowAdapter followAdapter;
    private List<Follow> followers;
    /**
     * Reloads the list when a REFRESH_GET_FOLLOWERS broadcast arrives. Broadcasts sent while the
     * fragment is stopped are not delivered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_FOLLOWERS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up local changes made while another screen was in front,
        // without waiting for a broadcast.
        setValues();
    }

    @Override
    protected void contentRequest() {
        loadFollowers();
    }

    private void loadFollowers() {
        Intent intent = new Intent(getContext(), FirebaseServiceGetMyFollowers.class);
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_followers;
    }

    @Override
    protected void initController() {
        controllerFollow = new ControllerFollow(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_my_followers);
    }

    @Override
    protected void setContent() {
        // The followers field is kept so that contentEmpty can answer from the last load. It is
        // null until setContent first runs.
        followers = controllerFollow.getMyFollowers();

        if (followers != null && followers.size() > 0) {
            // The adapter is created once and then reused through update. It is re-attached if the
            // RecyclerView currently holds a different adapter or none.
            if (followAdapter == null) {
                followAdapter = new FollowAdapter(getContext(), followers, this);
                mRecyclerView.setAdapter(followAdapter);
            } else {
                if (mRecyclerView.getAdapter() != followAdapter) {
                    mRecyclerView.setAdapter(followAdapter);
                }
                followAdapter.update(followers);
            }
        } else {
            // An empty or null list drops the adapter, so the next non-empty load builds a fresh
            // one instead of updating a detached one.
            followAdapter = null;
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return followers == null || followers.size() == 0;
    }

    @Override
    public void itemClickFollow(Follow f) {

        // parentType is compared with the enum names exactly, so case matters. An empty or
        // unrecognised type does nothing. Participants open from a profile built out of the
        // follow, while exhibitors and speakers open by parentId.
        if (!TextUtils.isEmpty(f.parentType)) {
            if (f.parentType.equals(Annotation.PARENT_TYPE.PARTICIPANT.name())) {
                ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createFollowProfile(f));
            } else if (f.parentType.equals(Annotation.PARENT_TYPE.EXHIBITOR.name())) {
                ExhibitorUtils.actionOpenExhibitor(getContext(), f.parentId);
            } else if (f.parentType.equals(Annotation.PARENT_TYPE.SPEAKER.name())) {
                SpeakerUtils.actionOpenSpeaker(getContext(), f.parentId);
            }
        }
    }

    @Override
    public void removeFavoriteClickFollow(Follow f) {
        // The local delete runs first, keyed by parentId, so the setValues call at the end
        // re-reads a list that no longer holds this follow. The remote delete then runs in the
        // service with the full Follow.
        controllerFollow.deleteFollow(f.parentId);

        Intent intent = new Intent(getContext(), FirebaseServiceDeleteFollow.class);
        intent.putExtra("PARAM_FOLLOW", f);
        getActivity().startService(intent);

        setValues();
    }
}
