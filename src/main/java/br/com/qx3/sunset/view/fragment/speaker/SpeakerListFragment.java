/*
 * Shows the speakers of the menu item in the fragment arguments as a searchable list, and lets the
 * user follow or unfollow each one. contentRequest starts the speaker service and the followers
 * service. Two local broadcast receivers, active between onStart and onStop, listen for
 * REFRESH_SPEAKERS and REFRESH_GET_FOLLOWERS and redraw the list. setContent builds the adapter
 * once and afterwards hands it fresh data with the current search text. A favorite tap writes the
 * follow locally through ControllerFollow, sends it through FollowUtils, and flips the row's flag
 * in place.
 */
package br.com.qx3.sunset.view.fragment.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.speaker.SpeakerAdapter;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.service.firebase.speaker.FirebaseServiceSpeaker;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.SpeakerUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class SpeakerListFragment extends BaseFragment implements SpeakerItemClick {
    private SpeakerAdapter speakerAdapter;
    private ControllerSpeaker controllerSpeaker;
    private ControllerFollow controllerFollow;

    /**
     * The whole argument bundle, with the menu item under "PARAM_MENU_ITEM", is later forwarded
     * as-is to FirebaseServiceSpeaker in contentRequest.
     */
    public static SpeakerListFragment newInstance(MenuItem itemFB) {
        SpeakerListFragment fragment = new SpeakerListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private SearchView searchView;
    /**
     * True until the first onResume, so that first resume skips setContent; every later resume
     * rebuilds the list from the controller, picking up changes made while the fragment was
     * stopped.
     */
    private boolean start = true;

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so refresh broadcasts sent while the
        // fragment is stopped are not received; the setContent in onResume covers that gap.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver),
                new IntentFilter("REFRESH_SPEAKERS"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiverFollows),
                new IntentFilter("REFRESH_GET_FOLLOWERS"));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Speaker data has been refreshed, so the list is redrawn and the loading that
            // contentRequest opens for an empty list is closed.
            setValues();
            closeInternalLoading();
        }
    };

    private BroadcastReceiver broadcastReceiverFollows = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Followers changed, so only the rows are redrawn; no loading is open for this
            // request.
            setContent();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverFollows);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null while the fragment is detached, and the keyboard can only be
        // closed through an attached activity.
        if (getActivity() != null) {
            if (!isVisibleToUser && searchView != null) {
                KeyboardUtils.closeKeyboard(getActivity(), searchView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!start)
            setContent();
        else
            start = false;
    }

    private void loadFollows() {
        Intent intentService = new Intent(getContext(), FirebaseServiceGetMyFollowers.class);
        getActivity().startService(intentService);
    }

    @Override
    protected void contentRequest() {
        // The loading indicator appears only when nothing is cached yet; otherwise the cached list
        // stays visible while the services refresh it.
        List<Speaker> speakers = getSpeakers();
        if (speakers == null || speakers.size() == 0)
            openInternalLoading();

        Intent intent = new Intent(getContext(), FirebaseServiceSpeaker.class);
        intent.putExtras(getArguments());
        getActivity().startService(intent);

        // Followers are requested right after speakers, and each request is answered through its
        // own broadcast.
        loadFollows();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_speaker_list;
    }

    @Override
    protected void initController() {
        controllerSpeaker = new ControllerSpeaker(getContext());
        controllerFollow = new ControllerFollow(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        // Expanding shows the search field open; clearing focus right after keeps the keyboard
        // from popping up when the screen opens.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the first setContent with data, so typing before
                // that filters nothing.
                if (speakerAdapter != null)
                    speakerAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_speakers);
    }

    @Override
    protected void setContent() {
        List<Speaker> speakers = getSpeakers();
        KeyboardUtils.closeKeyboard(getContext(), searchView);

        // A null or empty result leaves any existing adapter and rows untouched.
        if (speakers != null && speakers.size() > 0) {
            // The first non-empty result creates the adapter, with this fragment as its click
            // callback and the follow control shown unless hideFollow() is true; later calls pass
            // the new list together with the current query text.
            if (speakerAdapter == null) {
                speakerAdapter = new SpeakerAdapter(getContext(), speakers, this, !controllerSpeaker.hideFollow());
                listView.setAdapter(speakerAdapter);
            } else
                speakerAdapter.update(speakers, searchView.getQuery().toString());

        }
    }

    private List<Speaker> getSpeakers() {
        return controllerSpeaker.getSpeakers(getMenuItem());
    }

    @Override
    protected boolean contentEmpty() {
        List<Speaker> values = getSpeakers();
        return values == null || values.size() == 0;
    }

    private Profile getProfile(Speaker speaker) {
        return ProfileUtils.createSpeakerProfile(speaker);
    }

    @Override
    public void onClickSpeaker(Speaker speaker) {
        // Only the speaker id is passed on to open the speaker screen.
        SpeakerUtils.actionOpenSpeaker(getContext(), speaker.speakerId);
    }

    @Override
    public void onClickFavorite(Speaker speaker, int position) {
        // The tapped speaker is turned into a Profile and then into a Follow of parent type
        // SPEAKER, used for both save and delete below.
        Profile profile = getProfile(speaker);
        Follow follow = FollowUtils.getFollow(profile, Follow.PARENT_TYPE.SPEAKER.name());

        // favorite holds the state before the tap: true means unfollow (delete by speakerId, then
        // removeFollow), false means follow (saveFollow, then sendFollow).
        if (speaker.favorite) {
            controllerFollow.deleteFollow(speaker.speakerId);
            FollowUtils.removeFollow(getActivity(), follow);
        } else {
            controllerFollow.saveFollow(follow);
            FollowUtils.sendFollow(getActivity(), follow);
        }

        // The row is toggled from the clicked speaker's old flag, not from its own, and updateItem
        // receives a fresh list from the controller along with it.
        Speaker s = (Speaker) speakerAdapter.getItem(position);
        s.favorite = !speaker.favorite;
        speakerAdapter.updateItem(getSpeakers(), position, s);

    }


}
