/*
 * Collects the programming items in which one speaker takes part, for the selected event, and
 * keeps them updated. A listener on the event's plenaries passes each parsed plenary list to
 * getProgramming, which swaps in a fresh listener on the event's whole programming tree. On each
 * programming change, the code walks every content node's items and keeps those whose speakerIds
 * include the speaker from the intent. It then saves them for that speaker and sends
 * REFRESH_PROGRAMING. Plenaries therefore arrive before programming, and each plenary change
 * re-reads the programming with the new list.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseServiceProgrammingSpeaker extends FirebaseServiceBase {
    private ControllerPrograming controllerPrograming;
    private ControllerPlenary controllerPlenary;
    private ControllerEvent controllerEvent;
    /**
     * The programming listener that is currently attached, and the reference it is attached to,
     * kept so the next plenary update can detach it before adding a new one.
     */
    private DatabaseReference programmingRef;
    private ValueEventListener programmingListener;

    public FirebaseServiceProgrammingSpeaker() {
        super("FirebaseServiceProgrammingSpeaker");
    }

    @Override
    protected void initController() {
        controllerPrograming = new ControllerPrograming(context);
        controllerPlenary = new ControllerPlenary(context);
        controllerEvent = new ControllerEvent(context);
    }

    @Override
    protected void registerObserver() {
        getPlenaries();
    }

    private void getPlenaries() {
        ControllerEvent controllerEvent = new ControllerEvent(context);
        // Both listeners read paths scoped by tenant id and selected event, for example
        // plenaries/t1/e5.
        final String eventId = controllerEvent.getSelectedEventId();
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = "plenaries/" + BuildConfigUtils.getTenantId(context) + "/" + eventId;
        firebase = firebase.child(path);
        firebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Plenary> plenaries = controllerPlenary.parsePlenaries(eventId, dataSnapshot);
                getProgramming(plenaries);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // NAO FAZ NADA
            }
        });
    }

    private void getProgramming(final List<Plenary> plenaries) {
        final String speakerId = intent.getStringExtra("PARAM_SPEAKER_ID");
        final String eventId = controllerEvent.getSelectedEventId();

        final String path = "contentDataProgramming/" + BuildConfigUtils.getTenantId(context) + "/" + controllerEvent.getSelectedEventId();
        DatabaseReference  firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(path);

        // Without this, every plenary update would leave another programming listener attached,
        // and each one would save and broadcast on every change.
        if (programmingRef != null && programmingListener != null) {
            programmingRef.removeEventListener(programmingListener);
        }

        programmingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Programming> programmings = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    MenuItem mItem = new MenuItem();
                    mItem.eventId = eventId;
                    // contentId holds the full database path of the content node, for example
                    // contentDataProgramming/t1/e5/k3, which the change-status service uses as the
                    // prefix for its items path.
                    mItem.contentId = path + "/" + snapshot.getKey();
                    // Only the items child of each content node is parsed, and the results from
                    // all content nodes are merged into one list.
                    programmings.addAll(parseProgramming(mItem, speakerId, snapshot.child("items"), plenaries));
                }

                if (programmings != null) {
                    // Called even when no item matches, in which case it receives an empty list.
                    controllerPrograming.saveProgramingSpeaker(speakerId, programmings);
                }

                refreshView();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        firebase.addValueEventListener(programmingListener);
        programmingRef = firebase;
    }

    private List<Programming> parseProgramming(MenuItem mItem, String speakerId, DataSnapshot dataSnapshot, List<Plenary> plenaries) {
        List<Programming> programmings = new ArrayList<>();

        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Items without a speakers child are skipped before parsing.
            if (snapshot.child("speakers").exists()) {
                Programming programming = controllerPrograming.parseProgrammingItem(mItem, snapshot, plenaries);

                // speakerIds holds comma-separated ids; only a whole id matches. Items that parse to
                // null are dropped.
                if (programming != null && !TextUtils.isEmpty(programming.speakerIds) && Arrays.asList(programming.speakerIds.split(",")).contains(speakerId))
                    programmings.add(programming);
            }
        }

        return programmings;
    }

    @Override
    protected void saveResult() {
        // NAO FAZ NADA
    }

    @Override
    protected void refreshView() {
        // Same broadcast action as FirebaseServiceProgramming, so a receiver of REFRESH_PROGRAMING
        // reloads after either service.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
    }
}
