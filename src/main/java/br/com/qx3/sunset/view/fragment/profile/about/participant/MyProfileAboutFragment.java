/*
 * Editable variant of the about screen. It turns on the text field and save button that the base
 * fragment lays out. On save it copies the typed text into the stored profile for the argument's
 * user id and hands that profile to ProfileUtils.updateLegacyProfile.
 */
package br.com.qx3.sunset.view.fragment.profile.about.participant;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.ProfileUtils;

public class MyProfileAboutFragment extends ProfileAboutBaseFragment {

    /**
     * The profile goes under "PARAM_PROFILE_ITEM", the key that the base class's getUserId reads
     * back.
     */
    public static MyProfileAboutFragment newInstance(Profile profileItem) {

        MyProfileAboutFragment fragment = new MyProfileAboutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profileItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View root) {
        // Super runs first so that edtAbout and btnSave are bound before they are changed here.
        super.initViews(root);

        btnSave.setVisibility(View.VISIBLE);
        edtAbout.setEnabled(true);
    }

    @Override
    protected void initListeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile is re-read from ControllerProfile by user id rather than taken from
                // the arguments, so the save starts from the locally stored copy.
                Profile profileItem = controllerProfile.getProfile(getUserId());
                profileItem.about = edtAbout.getText().toString();

                // The toast appears at once, before updateLegacyProfile reports back; its success
                // and fail callbacks are empty.
                Toast.makeText(getContext(), R.string.message_saved_about, Toast.LENGTH_LONG).show();

                ProfileUtils.updateLegacyProfile(getContext(), profileItem, new ProfileUtils.UpdateResult() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });
    }

    @Override
    protected boolean contentEmpty() {
        // Returns false even when no about text is stored, unlike the read-only variant.
        return false;
    }
}
