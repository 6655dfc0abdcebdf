/*
 * Shared base for the about screens. It binds the about text field and save button, then fills the
 * field from the profile that ControllerProfile holds for the user id in the arguments. While the
 * fragment is started, it refills the field whenever a local broadcast named "REFRESH_PROFILE"
 * plus that id arrives. Subclasses decide whether the field is editable and what counts as empty.
 */
package br.com.qx3.sunset.view.fragment.profile.about.participant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public abstract class ProfileAboutBaseFragment extends BaseFragment {

    protected EditText edtAbout;
    protected View btnSave;

    protected ControllerProfile controllerProfile;

    /**
     * Each refresh broadcast re-reads the stored profile; the intent's extras are not used.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    /**
     * The id comes from the profile passed to newInstance, and is null when that profile is null.
     */
    protected String getUserId() {

        String userId = null;
        Profile profileItem = (Profile) getArguments().getSerializable("PARAM_PROFILE_ITEM");

        if (profileItem != null) {
            userId = profileItem.userId;
        }

        return userId;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action is specific to one user: id "42" listens for "REFRESH_PROFILE42", so
        // refreshes for other profiles are not received.
        String action = "REFRESH_PROFILE" + getUserId();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so no refresh reaches the views while the
        // fragment is stopped.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_profile_about;
    }

    @Override
    protected void initController() {
        this.controllerProfile = new ControllerProfile(getContext());
    }

    @Override
    protected void initViews(View root) {

        edtAbout = (EditText) root.findViewById(R.id.fragment_my_about_text);
        btnSave = root.findViewById(R.id.fragment_my_about_save);

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        btnSave.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_user_about);
    }

    @Override
    protected void setContent() {
        String about = getAbout();
        // An empty value leaves the field as it is instead of clearing it.
        if (!TextUtils.isEmpty(about)) {
            edtAbout.setText(about);
        }
    }

    protected String getAbout() {
        Profile profileItem = controllerProfile.getProfile(getUserId());
        return profileItem != null ? profileItem.about : null;
    }
}
