/*
 * Starts a single read of profiles/<tenant>/<userId>, with the user id taken from the start
 * intent. A profile that converts for the selected event is saved locally, and a broadcast tells
 * the result through PARAM_SUCCESS.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads one user's profile each time it is started and saves it locally.
 */
public class FirebaseServiceGetProfile extends FirebaseServiceBase {

    private ControllerProfile controllerProfile;
    /**
     * Kept in a field so the anonymous listener can assign it.
     */
    private Profile profile;

    public FirebaseServiceGetProfile() {
        super("FirebaseServiceGetProfile");
    }

    @Override
    protected void initController() {
        controllerProfile = new ControllerProfile(context);
    }

    @Override
    protected void registerObserver() {
        String userId = intent.getStringExtra("PARAM_USER_ID");

        String tenantId = BuildConfigUtils.getTenantId(context);

        final ControllerEvent controllerEvent = new ControllerEvent(context);
        final String eventId = controllerEvent.getSelectedEventId();

        // The action carries the user id, for example "REFRESH_PROFILEu1", so a receiver hears
        // only about the profile it asked for.
        final String action = "REFRESH_PROFILE" + userId;

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "profiles/" + tenantId + "/" + userId;
        firebase = firebase.child(path);
        // This listener fires once, so each start saves and broadcasts a single time.
        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if(snapshot.exists()) {
                    profile = controllerProfile.convertFirebaseObjToProfile(eventId, snapshot);
                }

                // A missing node or a failed conversion skips the local save and reports
                // PARAM_SUCCESS false.
                if(profile != null) {
                    controllerProfile.saveProfile(profile, false);
                }

                Intent intentResult = new Intent(action);
                intentResult.putExtra("PARAM_SUCCESS", profile != null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intentResult));
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read reports failure without touching the local copy.
                Intent intentResult = new Intent(action);
                intentResult.putExtra("PARAM_SUCCESS", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentResult);
            }
        });
    }

    @Override
    protected void saveResult() {

    }

    @Override
    protected void refreshView() {

    }
}
