/*
 * Keeps one "about" record in sync with the Firebase node that the menu item's contentData names.
 * The listener is registered through the base class's replaceValueEventListener. Each snapshot is
 * turned into an About, saved through ControllerAbout and announced with a local "REFRESH_ABOUT"
 * broadcast.
 */
package br.com.qx3.sunset.service.firebase.about;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.about.ControllerAbout;
import br.com.qx3.sunset.model.about.About;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseServiceAbout extends FirebaseServiceBase
{

    private ControllerAbout controllerAbout;
    private About about;

    public FirebaseServiceAbout()
    {
        super("FirebaseServiceAbout");
    }

    @Override
    protected void initController()
    {
        this.controllerAbout = new ControllerAbout(context);
    }

    @Override
    protected void registerObserver()
    {
        DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
        // contentData is used as the child path, so this line needs the intent to have supplied a
        // menu item.
        DatabaseReference firebaseAbout = firebase.child(menuItem.contentData);

        ValueEventListener eventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // The field is replaced before the null check. A missing node returns without
                // saving or broadcasting.
                about = new About();

                Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();
                if (value == null)
                {
                    return;
                }

                // The key is the last segment of the contentData path, not the whole path.
                about.aboutId = dataSnapshot.getKey();
                about.contentId = menuItem.contentId;
                about.createDate = (String)value.get("createDate");
                about.updateDate = (String)value.get("updateDate");
                about.event = (String)value.get("event");
                // The title and description are read through FirebaseUtils with the context,
                // unlike the plain string fields above.
                about.title = FirebaseUtils.getDataSnapshotText(context, dataSnapshot, "title");
                about.description = FirebaseUtils.getDataSnapshotText(context, dataSnapshot, "description");

                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
                // A failed read is only printed, so no broadcast is sent and the stored data stays
                // unchanged.
                System.out.println("The read failed: " + error.getMessage());
            }
        };
        // Fires once with the current data and again on every change, until a later start for the
        // same menu item replaces it.
        replaceValueEventListener(menuItem.contentId + " " + menuItem.contentData, firebaseAbout, eventListener);
    }

    @Override
    protected void saveResult()
    {
        // about stays null only until the first snapshot arrives.
        if (this.about != null)
        {
            this.controllerAbout.saveAbout(menuItem, about);
            this.refreshView();
        }
    }

    @Override
    protected void refreshView()
    {
        // The broadcast carries only the action name, with no data.
        Intent intent = new Intent("REFRESH_ABOUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
