/*
 * Reads every profile stored for the app's tenant once and hands them, keyed by userId, to a
 * resultProfiles callback together with the MenuItem it was given. Each child is converted for the
 * menu item's event, and children the controller cannot convert are left out.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Context;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class FirebaseGetProfiles {

    /**
     * Implemented by callers such as FirebaseServiceResultMessagesPoll, which skips reading
     * results when the map comes back empty.
     */
    public interface resultProfiles {
        public void loadedProfiles(MenuItem menuItem, HashMap<String, Profile> profiles);
    }

    public static void loadProfiles(Context context, final MenuItem menuItem, final resultProfiles result) {
        final ControllerProfile controllerProfile = new ControllerProfile(context);
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "profiles/" + BuildConfigUtils.getTenantId(context);
        final HashMap<String, Profile> profiles = new HashMap<String, Profile>();

        firebase = firebase.child(path);
        final String eventId = menuItem.eventId;
        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        Profile p = controllerProfile.convertFirebaseObjToProfile(eventId, data);
                        if(p != null) {
                            // A later child with the same userId replaces the earlier one in the
                            // map.
                            profiles.put(p.userId, p);
                        }
                    }
                }
                result.loadedProfiles(menuItem, profiles);
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // On a cancelled read the callback still runs, with the map empty, so callers
                // always get an answer.
                result.loadedProfiles(menuItem, profiles);
            }
        });
    }
}
