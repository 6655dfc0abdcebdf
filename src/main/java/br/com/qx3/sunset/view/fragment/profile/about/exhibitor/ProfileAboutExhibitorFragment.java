/*
 * Exhibitor about screen. Besides the base about text, contacts and rating, it embeds the
 * exhibitor's stand list in the custom content area of the same layout. The factory stores the
 * profile and its type under the keys that the base class reads in initController.
 */
package br.com.qx3.sunset.view.fragment.profile.about.exhibitor;

import android.os.Bundle;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.view.fragment.exhibitor.stands.ExhibitorStandsFragment;
import br.com.qx3.sunset.view.fragment.profile.about.base.ProfileAboutV2BaseFragment;

public class ProfileAboutExhibitorFragment extends ProfileAboutV2BaseFragment {

    public static ProfileAboutExhibitorFragment newInstance(Profile profile, Profile.PROFILE_TYPE profileType) {

        final ProfileAboutExhibitorFragment fragment = new ProfileAboutExhibitorFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profile);
        bundle.putSerializable("PARAM_PROFILE_TYPE", profileType);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void setContent() {

        super.setContent();

        setExhibitorStands();
    }

    private void setExhibitorStands() {

        // The stand list is keyed by profile.userId. replace keeps a single stand fragment in the
        // frame when the content is set again.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_content_about_custom, ExhibitorStandsFragment.newInstance(profile.userId)).commitAllowingStateLoss();
    }
}
