/*
 * Writes the current user's rating for a parent item to the database. The Rating comes from the
 * PARAM_RATING_ITEM extra, and the path joins the PARAM_RATING_ROOT_PATH extra, the tenant, the
 * selected event, the rating's parentId and the user id, ending at ratingItem, the same node the
 * rating readers use.
 */
package br.com.qx3.sunset.service.firebase.rating;

import br.com.qx3.sunset.controller.rating.ControllerRating;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceSendRating extends FirebaseServiceBase {

    private ControllerRating controllerRating;
    private ControllerUser controllerUser;

    public FirebaseServiceSendRating() {
        super("FirebaseServiceSendRating");
    }

    @Override
    protected void initController() {
        controllerRating = new ControllerRating(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {
        // The extra must hold a Rating with a parentId, since both are read without checks.
        final Rating rating = (Rating) intent.getSerializableExtra("PARAM_RATING_ITEM");

        String tenantId = BuildConfigUtils.getTenantId(context);
        String rootPath = intent.getStringExtra("PARAM_RATING_ROOT_PATH");
        String eventId = controllerRating.getSelectedEventId();
        String userId = controllerUser.getUserId();

        String rootData = rootPath + "/" + tenantId + "/" + eventId + "/" +
                rating.parentId + "/" + userId + "/ratingItem";


        DatabaseReference dataReference = FirebaseUtils.getFirebase(context);
        dataReference = dataReference.child(rootData);

        // Only the rating value is written; setValue replaces everything under ratingItem with
        // this one-key map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rating", rating.rating);

        // Nothing is done on completion, and refreshView is empty, so callers get no signal when
        // the write ends.
        dataReference.setValue(map, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                //Ignora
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
