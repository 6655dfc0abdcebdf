/*
 * Writes one annotation, taken from the PARAM_ANNOTATION extra, to the current user's node for the
 * selected event, then saves it locally and broadcasts REFRESH_SEND_ANNOTATION. The local save and
 * broadcast run from the write's completion callback, so they follow the server's answer rather
 * than the setValue call itself.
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

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceSendAnnotation extends FirebaseServiceBase {

    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    private Annotation annotation;

    public FirebaseServiceSendAnnotation() {
        super("FirebaseServiceSendAnnotation");
    }

    @Override
    protected void initController() {
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void registerObserver() {

        String myUserId = controllerUser.getUserId();

        // Read from the intent before the path is built because its parentId supplies the final
        // path segment; if the extra is missing, the next line throws.
        annotation = (Annotation) intent.getSerializableExtra("PARAM_ANNOTATION");
        String annotationUserId = annotation.parentId;
        String eventId = controllerAnnotation.getSelectedEventId();
        String tenantId = BuildConfigUtils.getTenantId(context);

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "annotations/" + tenantId + "/" + eventId + "/" + myUserId + "/" + annotationUserId;
        firebase = firebase.child(path);

        // Only these four fields are sent; parentId is not stored as a value but as the node key,
        // which FirebaseServiceGetAnnotation reads back with getKey.
        HashMap<String, String> data = new HashMap<>();
        data.put("text", annotation.text);
        data.put("date", annotation.date);
        data.put("parentName", annotation.parentName);
        data.put("parentType", annotation.parentType);

        // setValue replaces the whole node at the path, so any other field already stored there is
        // removed.
        firebase.setValue(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                saveResult();
            }
        });
    }

    @Override
    protected void saveResult() {
        controllerAnnotation.saveAnnotation(annotation);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SEND_ANNOTATION"));
    }
}
