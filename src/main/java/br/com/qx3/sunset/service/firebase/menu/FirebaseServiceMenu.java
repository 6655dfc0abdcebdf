/*
 * Keeps the home menu of one event in step with menu/<tenant>/<eventId>/groups. A value listener
 * flattens every group into one list of MenuItems, copying the group's order and title into each
 * item. saveResult then stores the list through ControllerMenu under the event id taken from the
 * starting intent and broadcasts REFRESH_HOME_MENU. A malformed item is skipped on its own, while
 * an error at group level skips the rest of that group.
 */
package br.com.qx3.sunset.service.firebase.menu;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.IconUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceMenu extends FirebaseServiceBase {

    private ControllerMenu controllerMenu;

    /**
     * Rebuilt on every snapshot and saved as a whole for the event.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public FirebaseServiceMenu() {
        super("FirebaseServiceMenu");
    }

    @Override
    protected void initController() {
        controllerMenu = new ControllerMenu(context);
    }

    @Override
    protected void registerObserver() {

        DatabaseReference firebase = FirebaseUtils.getFirebase(this);
        final String eventId = intent.getStringExtra("PARAM_EVENT_ID");
        // The path depends on both the build's tenant id and the event id extra, and the same
        // string also keys the listener that replaceValueEventListener registers.
        String link = "menu/" + BuildConfigUtils.getTenantId(context) + "/" + eventId + "/groups";
        firebase = firebase.child(link);

        replaceValueEventListener(link, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                menuItems.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    try {
                        // A group without groupOrder sorts as 0. A value that is not a Long throws
                        // and is caught by the outer block, which skips the whole group.
                        long groupOrder = 0;
                        if (data.child("groupOrder").exists()) {
                            groupOrder = (Long) data.child("groupOrder").getValue();
                        }
                        String groupTitle = FirebaseUtils.getDataSnapshotText(context, data, "title");
                        DataSnapshot dataItems = data.child("items");
                        for (DataSnapshot itemData : dataItems.getChildren()) {
                            try {
                                Map<String, Object> value = (Map<String, Object>) itemData.getValue();
                                MenuItem itemFB = new MenuItem();
                                itemFB.title = FirebaseUtils.getDataSnapshotText(context, itemData, "title");
                                itemFB.description = FirebaseUtils.getDataSnapshotText(context, itemData, "description");
                                itemFB.itemId = itemData.getKey();
                                itemFB.eventId = eventId;
                                itemFB.groupOrder = groupOrder;
                                itemFB.groupTitle = groupTitle;
                                itemFB.contentData = (String) value.get("contentData");
                                // contentId is the contentData path itself. The form and generic
                                // layout services use contentId together with contentData to key
                                // their listeners and saved data.
                                itemFB.contentId = itemFB.contentData;
                                itemFB.contentOrder = (Long) value.get("contentOrder");
                                itemFB.contentType = (Long) value.get("contentType");
                                itemFB.createDate = (String) value.get("createDate");
                                itemFB.updateDate = (String) value.get("updateDate");
                                // Falls back to the raw description only when getDataSnapshotText
                                // returned null and the stored value is a plain string.
                                if (itemFB.description == null && value.get("description") instanceof String) {
                                    itemFB.description = (String) value.get("description");
                                }
                                itemFB.icon = getIcon(value);
                                // hide is only assigned when present; a non-Boolean value throws
                                // and that item is left out of the list.
                                if (value.containsKey("hide")) {
                                    itemFB.hide = (Boolean) value.get("hide");
                                }

                                menuItems.add(itemFB);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }


        });

    }

    /**
     * Accepts either an icon name stored as a string, returned unchanged, or a number that
     * IconUtils maps to an icon; any other type, or a missing key, gives null.
     */
    private String getIcon(Map<String, Object> value) {
        try {
            Object icon = value.get("icon");
            if (icon instanceof String) {
                return (String) icon;
            } else if (icon instanceof Long) {
                return IconUtils.getIcon((Long) icon);
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    protected void saveResult() {
        if (menuItems != null) {
            // The event id is read again from the intent so the saved items are keyed by the same
            // event the listener path was built from.
            String eventId = intent.getStringExtra("PARAM_EVENT_ID");
            controllerMenu.saveMenuItems(menuItems, eventId);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_HOME_MENU"));
    }

}
