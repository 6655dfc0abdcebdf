package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.view.fragment.profile.speaker.ViewProfileDetailSpeaker;

/**
 * Speaker helper
 */
public class SpeakerUtils {

    /**
     * Go to speaker details view
     * @param context   Calling context
     * @param speakerId Speaker ID
     */
    public static void actionOpenSpeaker(Context context, String speakerId) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. Only the id is
        // passed.
        Intent detailIntent = new Intent(context, ViewProfileDetailSpeaker.class);
        detailIntent.putExtra("PARAM_SPEAKER_ID", speakerId);
        context.startActivity(detailIntent);
    }
}
