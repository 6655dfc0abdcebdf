/*
 * Supplies the speaker-specific hooks of ViewProfileDetailBaseActivity: the profile built from the
 * speaker found by id, the screen name and title, and which tabs appear. Feed and programming
 * follow flags in the current event's speaker config.
 */
package br.com.qx3.sunset.view.fragment.profile.speaker;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.profile.base.ViewProfileDetailBaseActivity;

/**
 * Detail screen for one speaker: about (with the speaker rating), feed and programming tabs as the
 * event's speaker settings allow, and annotations. Expects PARAM_SPEAKER_ID.
 */
public class ViewProfileDetailSpeaker extends ViewProfileDetailBaseActivity {

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_speaker_detail);
    }

    @Override
    protected Profile getProfile() {
        // Gives null when the extra is missing, and that null is passed on to getSpeaker.
        String speakerId = getIntent().getStringExtra("PARAM_SPEAKER_ID");
        ControllerSpeaker controllerSpeaker = new ControllerSpeaker(this);
        Speaker speaker = controllerSpeaker.getSpeaker(speakerId);
        // An unknown id yields null instead of a profile.
        return speaker != null ? ProfileUtils.createSpeakerProfile(speaker) : null;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_speaker);
    }

    @Override
    protected boolean hasFeed() {
        // controllerEvent is inherited; a hideFeed of true turns the tab off.
        return !controllerEvent.getCurrentEvent().getSpeakerConfig().hideFeed;
    }

    @Override
    protected boolean hasProgramming() {
        // A hideProgramming of true turns the programming tab off.
        return !controllerEvent.getCurrentEvent().getSpeakerConfig().hideProgramming;
    }

    @Override
    protected boolean hasAnnotations() {
        return true;
    }

    @Override
    protected Profile.PROFILE_TYPE getProfileType() {
        // Tells the base activity this profile is a speaker.
        return Profile.PROFILE_TYPE.SPEAKER;
    }
}
