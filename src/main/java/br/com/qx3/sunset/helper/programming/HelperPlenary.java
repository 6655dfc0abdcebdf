/*
 * Subscribes to one event's plenary list at plenaries/tenantId/eventId in the Firebase Realtime
 * Database and passes each parsed list to a ResultLoadPlenaries callback. Every change at that
 * path triggers a new parse, so the callback can fire many times. A later loadPlenaries call first
 * detaches the listener kept in plenaryObserver.
 */
package br.com.qx3.sunset.helper.programming;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class HelperPlenary {

    public interface ResultLoadPlenaries {
        void loadedPlenaries(List<Plenary> plenaryList);

        void onFail(@NonNull String message);
    }

    private Context context;
    private ControllerPlenary controllerPlenary;
    private ValueEventListener plenaryObserver;

    public HelperPlenary(@NonNull Context context) {
        this.context = context;
        this.controllerPlenary = new ControllerPlenary(context);
    }

    /**
     * Parsing is left to ControllerPlenary, and its result goes straight to the callback with no
     * null check.
     */
    private ValueEventListener createObserver(@NonNull final String eventId, @NonNull final ResultLoadPlenaries callback) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Plenary> plenaries = controllerPlenary.parsePlenaries(eventId, dataSnapshot);
                callback.loadedPlenaries(plenaries);
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                callback.onFail(firebaseError.getMessage());
            }
        };
    }

    public void loadPlenaries(@NonNull String eventId, @NonNull ResultLoadPlenaries callback) {
        // The tenant id is read from build config on every call; for example, tenant t1 and event
        // e5 give plenaries/t1/e5.
        String urlPath = "plenaries/" + BuildConfigUtils.getTenantId(context) + "/" + eventId;
        DatabaseReference firebaseRef = FirebaseUtils.getFirebase(context).child(urlPath);

        if (plenaryObserver != null) {
            firebaseRef.removeEventListener(plenaryObserver);
        }

        plenaryObserver = createObserver(eventId, callback);
        firebaseRef.addValueEventListener(plenaryObserver);
    }

}
