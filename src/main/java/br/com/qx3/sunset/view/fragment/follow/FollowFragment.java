/*
 * Shows a follow or unfollow button for one profile, based on whether the local follow store has
 * an entry for that profile's userId. The profile and parent type come from the fragment
 * arguments, and getFollow turns them into the Follow that gets saved, sent or handed to the fetch
 * service. A follow click saves locally and sends, and an unfollow click deletes locally and
 * removes. Both clicks then re-read the local store through changeFollow. A REFRESH_GET_FOLLOW
 * local broadcast runs the same re-read, but it is only received between onStart and onStop.
 */
package br.com.qx3.sunset.view.fragment.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetFollow;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class FollowFragment extends BaseFragment {

    /**
     * The argument keys written here are the ones initController reads back. parentType is stored
     * with putSerializable and read with getString, which works because a String is Serializable.
     */
    public static FollowFragment newInstance(Profile profile, String parentType) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_PROFILE_ITEM", profile);
        args.putSerializable("PARAM_PARENT_TYPE", parentType);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView btnFollow;
    private TextView btnUnFollow;

    private ControllerEvent controllerEvent;
    private ControllerFollow controllerFollow;
    private Profile profile;
    private String parentType;
    /**
     * Re-evaluates which button shows whenever a REFRESH_GET_FOLLOW broadcast arrives.
     * LocalBroadcastManager does not queue, so broadcasts sent while the fragment is stopped are
     * lost, and the state is only corrected by a later broadcast or click.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeFollow();
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_FOLLOW"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        // The service receives the same Follow that the follow button would save, built from the
        // current profile and parentType.
        Intent intent = new Intent(getContext(), FirebaseServiceGetFollow.class);
        intent.putExtra("PARAM_FOLLOW", getFollow());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.content_follow;
    }

    @Override
    protected void initController() {
        controllerFollow = new ControllerFollow(getContext());
        controllerEvent = new ControllerEvent(getContext());
        // profile is dereferenced by getFollow, changeFollow and the unfollow handler, so every
        // one of them depends on this having run first.
        profile = (Profile) getArguments().getSerializable("PARAM_PROFILE_ITEM");
        parentType = getArguments().getString("PARAM_PARENT_TYPE");
    }

    @Override
    protected void initViews(View rootView) {
        btnFollow = (TextView) rootView.findViewById(R.id.fragment_profile_follow);
        btnUnFollow = (TextView) rootView.findViewById(R.id.fragment_profile_not_follow);

        customButtons();
    }

    @Override
    protected void initListeners() {
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Follow follow = getFollow();
                // The follow is saved locally before changeFollow runs, because changeFollow reads
                // only the local store; that lets the buttons flip at once without waiting for the
                // remote send.
                controllerFollow.saveFollow(follow);
                FollowUtils.sendFollow(getActivity(), follow);
                changeFollow();
            }
        });

        btnUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local delete is keyed by profile.userId, the same key changeFollow looks up,
                // so the lookup returns null and the follow button reappears.
                controllerFollow.deleteFollow(profile.userId);
                FollowUtils.removeFollow(getActivity(), getFollow());
                changeFollow();
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    /**
     * Both buttons are tinted with the event's secondary color. The follow button uses the "off"
     * drawable with colored text, and the unfollow button uses the "on" drawable with white text.
     */
    private void customButtons(){
        Drawable drawableButtonOff = ContextCompat.getDrawable(getContext(), R.drawable.button_profile_off);
        Drawable drawableButtonOn = ContextCompat.getDrawable(getContext(), R.drawable.button_profile_on);
        int secondaryColor = controllerEvent.getEventSecondaryColor();

        DrawableUtils.changeBackgroundColor(btnFollow, drawableButtonOff, secondaryColor);
        DrawableUtils.changeBackgroundColor(btnUnFollow, drawableButtonOn, secondaryColor);

        btnUnFollow.setTextColor(Color.WHITE);
        btnFollow.setTextColor(secondaryColor);
    }

    private void changeFollow(){
        // Exactly one button is visible after this runs: unfollow when a local follow exists,
        // follow otherwise.
        Follow f = controllerFollow.getFollow(profile.userId);

        if (f != null){
            btnUnFollow.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
        } else {
            btnFollow.setVisibility(View.VISIBLE);
            btnUnFollow.setVisibility(View.GONE);
        }
    }

    private Follow getFollow(){
        // A new Follow is built on every call from the current profile and parentType.
        return FollowUtils.getFollow(profile, parentType);
    }

}
