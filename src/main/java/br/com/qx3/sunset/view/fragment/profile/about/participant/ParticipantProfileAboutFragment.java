/*
 * Read-only variant of the about screen: it hides the base layout's save button, disables the text
 * field and attaches no listeners. Content counts as empty when the stored profile has no about
 * text.
 */
package br.com.qx3.sunset.view.fragment.profile.about.participant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.model.profile.Profile;

public class ParticipantProfileAboutFragment extends ProfileAboutBaseFragment {

    public static ParticipantProfileAboutFragment newInstance(Profile profileItem) {

        ParticipantProfileAboutFragment fragment = new ParticipantProfileAboutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profileItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        btnSave.setVisibility(View.GONE);
        edtAbout.setEnabled(false);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean contentEmpty() {
        // Both null and "" count as empty, including the null that getAbout returns when no
        // profile is stored.
        return TextUtils.isEmpty(getAbout());
    }
}
