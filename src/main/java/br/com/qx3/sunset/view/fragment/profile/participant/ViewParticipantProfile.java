/*
 * Shows another participant's profile in read-only form. The profile comes from the launching
 * intent, but the locally stored copy is preferred when one exists. The screen adds an annotations
 * tab and an about tab, and a follow fragment that is replaced on each profile refresh. Event and
 * participant settings decide whether the add-contact action and the contact information block
 * appear.
 */
package br.com.qx3.sunset.view.fragment.profile.participant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.participant.ControllerParticipant;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.annotation.AnnotationFragment;
import br.com.qx3.sunset.view.fragment.follow.FollowFragment;
import br.com.qx3.sunset.view.fragment.profile.about.participant.ParticipantProfileAboutFragment;
import br.com.qx3.sunset.view.fragment.profile.base.ViewProfileBaseActivity;

public class ViewParticipantProfile extends ViewProfileBaseActivity {

    private View lntContactInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_other_profile));
    }

    @Override
    protected void loadProfileFail() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_participant);
    }

    @Override
    protected boolean visibleAddContact() {
        // The add-contact action shows unless the current event's participant settings set
        // hideAddContact.
        return !controllerEvent.getCurrentEvent().getParticipantConfig().hideAddContact;
    }

    @Override
    protected String getProfileUserId() {
        Profile profile = getProfile();
        // Returns null when no profile is available instead of failing on a missing one.
        return profile != null ? profile.userId : null;
    }

    @Override
    protected Profile getProfile() {
        // The intent must carry the participant as a serializable Profile under
        // "PARAM_PROFILE_ITEM"; its userId is the key for the stored copy.
        Profile profileWs = (Profile) getIntent().getSerializableExtra("PARAM_PROFILE_ITEM");
        Profile profileBD = controllerProfile.getProfile(profileWs.userId);
        // The stored copy wins over the copy passed in the intent when both exist.
        return profileBD != null? profileBD : profileWs;
    }

    @Override
    protected boolean enableActionEdit() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();

       lntContactInfo = findViewById(R.id.fragment_profile_contact_info);
        ControllerParticipant controllerParticipant = new ControllerParticipant(this);
        // The whole contact information block is hidden when ControllerParticipant asks for
        // profile information to be hidden.
        if (controllerParticipant.hideProfileInformation()){
            lntContactInfo.setVisibility(View.GONE);
        }else{
            lntContactInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
    }

    @Override
    protected void populateViewPagerAdapter(ViewPagerAdapter adapter) {
        Profile profile = getProfile();
        // Annotations are scoped to this participant by id and name, with the PARTICIPANT parent
        // type.
        adapter.addFragment(AnnotationFragment.newInstance(profile.userId, profile.name, Annotation.PARENT_TYPE.PARTICIPANT.name()), getString(R.string.lbl_profile_tab_annotations), null);
        adapter.addFragment(ParticipantProfileAboutFragment.newInstance(getProfile()), getString(R.string.lbl_profile_tab_about), null);
    }

    protected void setProfileInfo() {
        super.setProfileInfo();
        Profile profile = getProfile();
        if (profile != null) {
            // commitAllowingStateLoss lets the follow fragment be swapped even after the
            // activity's state has been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_follow, FollowFragment.newInstance(profile, Follow.PARENT_TYPE.PARTICIPANT.name())).commitAllowingStateLoss();
        }
    }

    private void addContact() {
        Profile profile = getProfile();
        if (profile != null) {
            // Does nothing when no profile is available.
            ProfileUtils.addContactDevice(this, profile);
        }
    }
}
