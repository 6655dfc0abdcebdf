/*
 * Reads one annotation of the current user from the realtime database and mirrors it locally.
 * registerObserver builds the node path from the user id, the PARAM_ANNOTATION_PARENT_ID extra,
 * the tenant id and the selected event, and reads that node once. It then stores the result
 * through controllerAnnotation and broadcasts REFRESH_GET_ANNOTATION with a PARAM_SUCCESS flag.
 * saveResult and refreshView stay empty because all of that work happens inside the listener.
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

import java.util.Map;

public class FirebaseServiceGetAnnotation extends FirebaseServiceBase {

    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    /**
     * Written by the read callback; holds the parsed annotation, or null when the node is absent.
     */
    private Annotation annotation;

    public FirebaseServiceGetAnnotation() {
        super("FirebaseServiceGetAnnotation");
    }

    @Override
    protected void initController() {
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {

        String myUserId = controllerUser.getUserId();
        String annotationParentId = intent.getStringExtra("PARAM_ANNOTATION_PARENT_ID");
        String tenantId = BuildConfigUtils.getTenantId(context);
        String eventId = controllerAnnotation.getSelectedEventId();

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        // For tenant t1, event e1, user u1 and parent p1 the path is annotations/t1/e1/u1/p1;
        // child accepts a slash-separated path and resolves it to that nested node.
        String path = "annotations/" + tenantId + "/" + eventId + "/" + myUserId + "/" + annotationParentId;
        firebase = firebase.child(path);

        // A single-value listener fires once with the current data and is then removed, so
        // each run saves and broadcasts once.
        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Reset first so that a missing node yields null rather than an annotation left
                // from an earlier callback.
                annotation = null;
                if (dataSnapshot.exists()) {
                    Map<String, Object> dataMap = (Map<String, Object>) dataSnapshot.getValue();

                    annotation = new Annotation();
                    // The node key is the parent id, the same value FirebaseServiceSendAnnotation
                    // uses as the last path segment when writing.
                    annotation.parentId = dataSnapshot.getKey();
                    annotation.text = (String) dataMap.get("text");
                    annotation.date = (String) dataMap.get("date");
                    annotation.parentName = (String) dataMap.get("parentName");
                    annotation.parentType = (String) dataMap.get("parentType");
                }

                if (annotation != null) {
                    controllerAnnotation.saveAnnotation(annotation);
                }

                Intent broadcast = new Intent("REFRESH_GET_ANNOTATION");
                // PARAM_SUCCESS is true only when the node existed and its annotation was saved
                // locally.
                broadcast.putExtra("PARAM_SUCCESS", annotation != null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(broadcast));
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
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
