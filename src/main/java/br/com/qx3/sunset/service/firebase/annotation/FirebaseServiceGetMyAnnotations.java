/*
 * Loads every annotation the current user has in the selected event and keeps the local copy in
 * step with the database. registerObserver builds the user's annotations path and installs a value
 * listener through replaceValueEventListener, passing the path as its first argument. Each
 * callback parses the children into the annotations field; saveResult then hands that list to
 * controllerAnnotation, and refreshView broadcasts REFRESH_GET_MY_ANNOTATIONS.
 */
package br.com.qx3.sunset.service.firebase.annotation;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.annotation.ControllerAnnotation;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGetMyAnnotations extends FirebaseServiceBase {

    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    /**
     * Shared between the listener and saveResult; rebuilt only when the snapshot exists.
     */
    private List<Annotation> annotations;

    public FirebaseServiceGetMyAnnotations() {
        super("FirebaseServiceGetMyAnnotations");
    }

    @Override
    protected void initController() {
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {

        String myUserId = controllerUser.getUserId();
        String tenantId = BuildConfigUtils.getTenantId(context);
        String eventId = controllerAnnotation.getSelectedEventId();

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        // Unlike the single-annotation read, the path stops at the user id, so each child of this
        // node is one annotation keyed by its parent id.
        String path = "annotations/" + tenantId + "/" + eventId + "/" + myUserId;
        firebase = firebase.child(path);

        replaceValueEventListener(path, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // When the node is absent the list is not rebuilt, so saveResult stores whatever
                // the field already holds: null before any data arrived, or the last list parsed.
                if (dataSnapshot.exists()) {
                    annotations = new ArrayList<>();
                    for (DataSnapshot chiDataSnapshot : dataSnapshot.getChildren()) {
                        Map<String, Object> dataMap = (Map<String, Object>) chiDataSnapshot.getValue();

                        Annotation annotation = new Annotation();
                        // For two children keyed p1 and p2, the list gets two annotations with
                        // parentId p1 and p2, in the order the snapshot returns them.
                        annotation.parentId = chiDataSnapshot.getKey();
                        annotation.text = (String) dataMap.get("text");
                        annotation.date = (String) dataMap.get("date");
                        annotation.parentName = (String) dataMap.get("parentName");
                        annotation.parentType = (String) dataMap.get("parentType");

                        annotations.add(annotation);
                    }
                }

                // Runs on the first read and on every later change, until a later start replaces the
                // listener.
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    @Override
    protected void saveResult() {
        controllerAnnotation.saveMyAnnotations(annotations);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_GET_MY_ANNOTATIONS"));
    }
}
