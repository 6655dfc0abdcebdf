/*
 * Reads the current user's own rating for one parent item once and stores it locally. The path
 * joins the PARAM_RATING_ROOT_PATH extra, the tenant, the selected event, the
 * PARAM_RATING_PARENT_ID extra and the user id, ending at ratingItem. A single-value read fills a
 * Rating and saves it through ControllerRating, and REFRESH_GET_RATING is broadcast whether the
 * read succeeds, finds nothing or is cancelled.
 */
package br.com.qx3.sunset.service.firebase.rating;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.rating.ControllerRating;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseServiceGetRating extends FirebaseServiceBase {

    private ControllerRating controllerRating;
    private ControllerUser controllerUser;
    /**
     * Stays null when no rating node exists, in which case nothing is saved.
     */
    private Rating rating;

    public FirebaseServiceGetRating() {
        super("FirebaseServiceGetRating");
    }

    @Override
    protected void initController() {
        controllerRating = new ControllerRating(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {

        final String parentId = intent.getStringExtra("PARAM_RATING_PARENT_ID");
        String rootPath = intent.getStringExtra("PARAM_RATING_ROOT_PATH");
        String tenantId = BuildConfigUtils.getTenantId(context);
        String eventId = controllerRating.getSelectedEventId();
        // getUser must return a user with userInfo, because its id is part of the path and is also
        // set on the rating.
        final User user = controllerUser.getUser();

        String rootData = rootPath + "/" + tenantId + "/" + eventId + "/" +
                parentId + "/" + user.userInfo.userId + "/ratingItem";

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        databaseReference = databaseReference.child(rootData);

        // Reads once instead of keeping a listener, so later changes to the rating are not
        // reflected until the service runs again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    rating = new Rating();

                    // The node is read as a map; when it has no rating key, the Rating keeps its
                    // default value for that field.
                    Map<String, Object> valueMap = (Map) dataSnapshot.getValue();

                    if (valueMap.containsKey("rating")) {
                        rating.rating = (Long) valueMap.get("rating");
                    }

                    rating.parentId = parentId;
                    rating.userId = user.userInfo.userId;
                    rating.userName = user.userInfo.name;
                }

                if (rating != null) {
                    controllerRating.saveRating(rating);
                }

                refreshView();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                //Ignora
                refreshView();
            }
        });
    }

    @Override
    protected void saveResult() {

    }

    @Override
    protected void refreshView() {
        Intent intent = new Intent("REFRESH_GET_RATING");
        // The broadcast sends a copy of the intent built on the line above.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent));
    }
}
