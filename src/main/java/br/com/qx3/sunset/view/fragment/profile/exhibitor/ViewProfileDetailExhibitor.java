/*
 * Shows one exhibitor on the shared profile-detail screen. It reads an exhibitor id from the
 * launching intent, looks the exhibitor up through ControllerExhibitor and turns it into a Profile
 * with ProfileUtils. The other overrides set the title, the profile type and the about tab, and
 * decide which sections appear.
 */
package br.com.qx3.sunset.view.fragment.profile.exhibitor;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.profile.about.base.ProfileAboutV2BaseFragment;
import br.com.qx3.sunset.view.fragment.profile.about.exhibitor.ProfileAboutExhibitorFragment;
import br.com.qx3.sunset.view.fragment.profile.base.ViewProfileDetailBaseActivity;

public class ViewProfileDetailExhibitor extends ViewProfileDetailBaseActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_exhibitor_detail);
    }

    @Override
    protected Profile getProfile() {
        // The id comes only from the "PARAM_EXHIBITOR_ID" extra, so callers must put it on the
        // intent that opens this screen.
        String exhibitorId = getIntent().getStringExtra("PARAM_EXHIBITOR_ID");
        ControllerExhibitor controllerExhibitor = new ControllerExhibitor(this);
        Exhibitor exhibitor = controllerExhibitor.getExhibitor(exhibitorId);
        // When no exhibitor matches the id, this returns null instead of an empty profile.
        return exhibitor != null? ProfileUtils.createExhibitorProfile(this, exhibitor) : null;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_exhibitor);
    }

    @Override
    protected boolean hasFeed() {
        // The feed shows unless the current event's exhibitor settings set hideFeed to true.
        return !controllerEvent.getCurrentEvent().getExhibitorConfig().hideFeed;
    }

    @Override
    protected boolean hasProgramming() {
        return false;
    }

    @Override
    protected boolean hasAnnotations() {
        return true;
    }

    @Override
    protected Profile.PROFILE_TYPE getProfileType() {
        return Profile.PROFILE_TYPE.EXHIBITOR;
    }

    @Override
    protected ProfileAboutV2BaseFragment getProfileAbout() {
        return ProfileAboutExhibitorFragment.newInstance(profile, getProfileType());
    }
}
