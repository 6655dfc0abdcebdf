/*
 * Stores an event's auto-approval flags for text, photo and video posts and for comments, and
 * answers whether new content of each kind is approved without moderation. setConfig copies the
 * flags from a server JSON object into the shared preferences under the same key names. The four
 * getters read them back, but a user whom ControllerUser reports as admin is always treated as
 * auto-approved.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.qx3.sunset.controller.user.ControllerUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerEventConfig extends ControllerDefault {
    private final static String TAG_APPROVED_PUBLICATION_TEXT = "AutoApprovePublicationText";
    private final static String TAG_APPROVED_PUBLICATION_PHOTO = "AutoApprovePublicationPhoto";
    private final static String TAG_APPROVED_PUBLICATION_VIDEO = "AutoApprovePublicationVideo";
    private final static String TAG_APPROVED_PUBLICATION_COMMENT = "AutoApproveComments";



    public ControllerEventConfig(Context context) {
        super(context);
    }


    public void setConfig(String json) {
        try {
            JSONObject objJson = new JSONObject(json);

            // All four keys are read before anything is written. If any key is missing or not a
            // boolean, the JSONException skips the whole write and the previously stored values
            // stay.
            boolean autoApprovePublicationText = objJson.getBoolean(ControllerEventConfig.TAG_APPROVED_PUBLICATION_TEXT);
            boolean autoApprovePublicationPhoto = objJson.getBoolean(ControllerEventConfig.TAG_APPROVED_PUBLICATION_PHOTO);
            boolean autoApprovePublicationVideo = objJson.getBoolean(ControllerEventConfig.TAG_APPROVED_PUBLICATION_VIDEO);
            boolean autoApproveComments = objJson.getBoolean(ControllerEventConfig.TAG_APPROVED_PUBLICATION_COMMENT);

            SharedPreferences.Editor edit = this.getSharedPreferences().edit();

            edit.putBoolean(TAG_APPROVED_PUBLICATION_TEXT, autoApprovePublicationText);
            edit.putBoolean(TAG_APPROVED_PUBLICATION_PHOTO, autoApprovePublicationPhoto);
            edit.putBoolean(TAG_APPROVED_PUBLICATION_VIDEO, autoApprovePublicationVideo);
            edit.putBoolean(TAG_APPROVED_PUBLICATION_COMMENT, autoApproveComments);

            // apply() writes to disk asynchronously, but later reads of these preferences see the
            // new values at once.
            edit.apply();
        } catch (JSONException e) {
        }
    }



    private boolean isAdmin() {
        // A new ControllerUser is built on every call, so each getter checks the current user
        // state.
        ControllerUser controllerUser = new ControllerUser(this.context);

        return controllerUser.isAdmin();
    }


    public boolean autoApprovePublicationText() {
        // isAdmin runs first and short-circuits. A flag never set by setConfig reads as false.
        return this.isAdmin() || this.getSharedPreferences().getBoolean(TAG_APPROVED_PUBLICATION_TEXT, false);
    }


    public boolean autoApprovePublicationPhoto() {
        return this.isAdmin() || this.getSharedPreferences().getBoolean(TAG_APPROVED_PUBLICATION_PHOTO, false);
    }


    public boolean autoApprovePublicationVideo() {
        return this.isAdmin() || this.getSharedPreferences().getBoolean(TAG_APPROVED_PUBLICATION_VIDEO, false);
    }

    public boolean autoApproveComments() {
        return this.isAdmin() || this.getSharedPreferences().getBoolean(TAG_APPROVED_PUBLICATION_COMMENT, false);
    }
}
