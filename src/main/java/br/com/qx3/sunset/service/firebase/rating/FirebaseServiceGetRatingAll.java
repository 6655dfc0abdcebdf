/*
 * Collects every user's rating of one parent item, keeping only users with a known profile.
 * registerObserver first loads profiles, then loadRatings listens on
 * rootPath/tenant/event/parentId, whose children are keyed by user id and each hold a ratingItem
 * map. Every data change rebuilds the ratings list from those children, and saveResult stores it
 * through ControllerRating and broadcasts REFRESH_GET_RATING_ALL.
 */
package br.com.qx3.sunset.service.firebase.rating;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.rating.ControllerRating;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.service.firebase.profile.FirebaseGetProfiles;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGetRatingAll extends FirebaseServiceBase {

    private ControllerRating controllerRating;
    /**
     * Shared by the listener and saveResult; it is cleared on each data change before being
     * refilled.
     */
    private List<Rating> ratings = new ArrayList<>();

    public FirebaseServiceGetRatingAll() {
        super("FirebaseServiceGetRatingAll");
    }

    @Override
    protected void initController() {
        controllerRating = new ControllerRating(context);
    }

    @Override
    protected void registerObserver() {

        FirebaseGetProfiles.loadProfiles(context, menuItem, new FirebaseGetProfiles.resultProfiles() {
            @Override
            public void loadedProfiles(MenuItem menuItem, HashMap<String, Profile> profiles) {
                loadRatings(profiles);
            }
        });
    }

    private void loadRatings(final HashMap<String, Profile> profiles) {
        // With no profiles no rating could be kept, so the current list is saved as it is and the
        // refresh is sent; on a first call this saves an empty list.
        if (profiles == null || profiles.size() == 0) {
            saveResult();
            return;
        }

        final String parentId = intent.getStringExtra("PARAM_RATING_PARENT_ID");
        String rootPath = intent.getStringExtra("PARAM_RATING_ROOT_PATH");
        String tenantId = BuildConfigUtils.getTenantId(context);
        String eventId = controllerRating.getSelectedEventId();

        String rootData = rootPath + "/" + tenantId + "/" + eventId + "/" + parentId;

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        databaseReference = databaseReference.child(rootData);

        // The listener key is the path itself, so calls for the same parent share one key.
        replaceValueEventListener(rootData, databaseReference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing before the existence check means a removed parent node saves an empty
                // list.
                ratings.clear();
                if (dataSnapshot.exists()) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        String userId = snapshot.getKey();
                        // Child keys are user ids; a rating whose user has no profile is left out.
                        Profile profile = profiles.get(userId);

                        if (profile != null) {
                            Rating rating = new Rating();
                            // Each user's ratingItem is read as a map; a missing rating key leaves
                            // the Rating's default value in place.
                            Map<String, Object> valueMap = (Map) snapshot.child("ratingItem").getValue();

                            if (valueMap.containsKey("rating")) {
                                rating.rating = (Long) valueMap.get("rating");
                            }

                            rating.userName = profile.name;
                            rating.userId = profile.userId;
                            // Example: children u1 and u2 with a profile only for u1 give a list
                            // of one Rating for u1, carrying its name, its id and this parent id.
                            rating.parentId = parentId;

                            ratings.add(rating);
                        }
                    }
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read saves nothing and only sends the refresh, keeping what was
                // stored before.
                refreshView();
            }
        });
    }

    @Override
    protected void saveResult() {
        controllerRating.saveRatings(ratings);
        refreshView();
    }

    @Override
    protected void refreshView() {
        Intent intent = new Intent("REFRESH_GET_RATING_ALL");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent));
    }
}
