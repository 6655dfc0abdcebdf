/*
 * Fetches user profiles from the Firebase Realtime Database under profiles/tenantId/userId. Each
 * profile received is stored locally through ControllerProfile and then passed to a
 * ResultLoadProfile callback. Callers choose between a one-time read and a live subscription. The
 * live listener is kept in profileObserver, so a new subscription first detaches the previous one.
 * Tenant and event id are fixed at construction, so one helper serves a single event.
 */
package br.com.qx3.sunset.helper.profile;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class HelperProfile {

    private Context context;
    private ControllerProfile controllerProfile;
    private String tenantId;
    private String eventId;
    /**
     * Holds only the most recent live listener; one-time reads are never stored here.
     */
    private ValueEventListener profileObserver;

    public HelperProfile(@NonNull Context context, @NonNull String eventId) {
        this.context = context;
        this.controllerProfile = new ControllerProfile(context);
        this.tenantId = BuildConfigUtils.getTenantId(context);
        this.eventId = eventId;
    }

    public interface ResultLoadProfile {
        void onSuccess(@NonNull Profile profile);

        void onFail(@NonNull String message);
    }

    /**
     * Returns null when nothing exists at the path, which callers turn into a generic failure
     * message. An existing snapshot is converted and tagged with this helper's eventId.
     */
    private Profile parseProfile(@NonNull DataSnapshot dataSnapshot) {
        Profile result = null;
        if (dataSnapshot.exists()) {
            result = controllerProfile.convertFirebaseObjToProfile(eventId, dataSnapshot);
        }
        return result;
    }

    private ValueEventListener createObserver(final ResultLoadProfile callback) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Profile profile = parseProfile(dataSnapshot);
                if (profile != null) {
                    // The profile is persisted before the callback runs, so a callback that reads
                    // the local store sees the new data.
                    controllerProfile.saveProfile(profile, false);
                    callback.onSuccess(profile);
                } else {
                    callback.onFail(context.getString(R.string.message_on_erro));
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                callback.onFail(firebaseError.getMessage());
            }
        };
    }

    /**
     * The current user's id comes from ControllerUser and is passed to loadProfile unchanged.
     */
    public void loadMyProfile(boolean single, @NonNull ResultLoadProfile callback) {
        String userId = new ControllerUser(context).getUserId();
        loadProfile(userId, single, callback);
    }

    public void loadProfile(@NonNull String userId, boolean single, @NonNull ResultLoadProfile callback) {
        // For example, tenant t1 and user u9 give the path profiles/t1/u9.
        String urlPath = "profiles/" + tenantId + "/" + userId;
        DatabaseReference firebaseRef = FirebaseUtils.getFirebase(context).child(urlPath);

        if (single) {
            addListenerForSingleValueEvent(firebaseRef, callback);
        } else {
            addValueEventListener(firebaseRef, callback);
        }
    }

    private void addValueEventListener(@NonNull DatabaseReference firebaseRef, @NonNull ResultLoadProfile callback) {
        // The previous live listener is removed before a new one is registered, so repeated calls
        // for the same user do not stack listeners and duplicate callbacks.
        if (profileObserver != null) {
            firebaseRef.removeEventListener(profileObserver);
        }
        profileObserver = createObserver(callback);
        firebaseRef.addValueEventListener(profileObserver);
    }

    /**
     * Handles results the same way as the live observer, but Firebase delivers only one result and
     * the listener is not kept in profileObserver.
     */
    private void addListenerForSingleValueEvent(@NonNull DatabaseReference firebaseRef, @NonNull final ResultLoadProfile callback) {
        firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Profile profile = parseProfile(dataSnapshot);
                if (profile != null) {
                    controllerProfile.saveProfile(profile, false);
                    callback.onSuccess(profile);
                } else {
                    callback.onFail(context.getString(R.string.message_on_erro));
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                callback.onFail(firebaseError.getMessage());
            }
        });
    }

}
