/*
 * Writes the profile passed in the start intent to profiles/<tenant>/<current user id>, then saves
 * it locally and broadcasts REFRESH_SEND_PROFILE. setValue replaces the whole node, so any field
 * not put in the map, including type when tickets is empty, is removed from the stored profile.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;

public class FirebaseServiceSendProfile extends FirebaseServiceBase {

    private ControllerProfile controllerProfile;
    private ControllerUser controllerUser;

    private Profile profile;

    public FirebaseServiceSendProfile() {
        super("FirebaseServiceGetProfile");
    }

    @Override
    protected void initController() {
        controllerProfile = new ControllerProfile(context);
        controllerUser = new ControllerUser(context);

        profile = (Profile) intent.getSerializableExtra("PARAM_PROFILE");
    }

    @Override
    protected void registerObserver() {
        // The target id comes from the logged-in user, not from the profile object, so only the
        // current user's node is written.
        String userId = controllerUser.getUserId();
        String tenantId = BuildConfigUtils.getTenantId(context);
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "profiles/" + tenantId + "/" + userId;
        firebase = firebase.child(path);

        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("avatar", profile.avatar);
        values.put("company", profile.company);
        values.put("email", profile.email);
        values.put("name", profile.name);
        values.put("profession", profile.profession);
        values.put("phone", profile.phone);

        if(!TextUtils.isEmpty(profile.tickets)) {
            // Comma separated, for example "vip,staff" becomes ["vip","staff"]. String.split drops
            // trailing empty pieces, so "vip," gives ["vip"].
            String[] types = profile.tickets.split(",");
            // Firebase serializes lists but rejects arrays
            values.put("type", Arrays.asList(types));
        }

        firebase.setValue(values, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // Runs whether or not firebaseError is set, so the local save and broadcast happen
                // even when the remote write failed.
                saveResult();
            }
        });
    }

    @Override
    protected void saveResult() {
        // The second argument matches the call in FirebaseServiceGetProfile, which stores profiles
        // it has just read back.
        controllerProfile.saveProfile(profile, false);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SEND_PROFILE"));
    }
}
