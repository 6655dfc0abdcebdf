/*
 * Mirrors the list of layout items stored under the menu item's contentData node into local
 * storage. A value listener turns each child into a GenericLayoutItem, reading its order, type,
 * localized texts and up to three images from the content map. It then saves the list through
 * ControllerGenericLayout keyed by the content id. Finally it broadcasts an action string that
 * carries that content id.
 */
package br.com.qx3.sunset.service.firebase.genericlayout;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.genericlayout.ControllerGenericLayout;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutImageItem;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutItem;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGenericLayout extends FirebaseServiceBase {

    private ControllerGenericLayout controllerGenericLayout;

    /**
     * Refilled on each data change and handed whole to saveItems together with the content id.
     */
    private List<GenericLayoutItem> items = new ArrayList<>();

    public FirebaseServiceGenericLayout() {
        super("FirebaseServiceGenericLayout");
    }

    @Override
    protected void initController() {
        controllerGenericLayout = new ControllerGenericLayout(context);
    }

    @Override
    protected void registerObserver() {

        String link = menuItem.contentData;
        final String contentId = menuItem.contentId;
        // Suffixing the action with the content id lets each screen listen only for refreshes of
        // its own content.
        final String refreshGenericLayoutAction = "REFRESH_GENERIC_LAYOUT" + contentId;

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(link);
        replaceValueEventListener(contentId + " " + link, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared on every snapshot so removed items do not survive into the next save.
                items.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    // Each item is parsed in its own try block; a child that fails a cast or
                    // lookup is skipped and the remaining items are still read.
                    try {
                        GenericLayoutItem item = new GenericLayoutItem();
                        Map<String, Object> value = (Map) data.getValue();
                        item.itemId = data.getKey();
                        // Numbers come back from the database as Long, so order and type are cast
                        // directly; a value of another type throws and drops the item.
                        item.itemOrder = (Long) value.get("order");
                        item.itemType = (Long) value.get("type");

                        // Texts are read from the content child snapshot through
                        // getDataSnapshotText, while the images come from the raw map of the same
                        // content.
                        if (value.containsKey("content")) {
                            DataSnapshot dataSnapshotContent = data.child("content");
                            HashMap<String, Object> content = (HashMap<String, Object>) value.get("content");
                            item.title = FirebaseUtils.getDataSnapshotText(context, dataSnapshotContent, "title");
                            item.description = FirebaseUtils.getDataSnapshotText(context, dataSnapshotContent, "description");
                            item.header = FirebaseUtils.getDataSnapshotText(context, dataSnapshotContent, "header");
                            // Each slot is null when its key is missing or cannot be parsed, so an
                            // item may carry zero to three images.
                            item.imageItem1 = getImageItem(item.itemId, content, "image1");
                            item.imageItem2 = getImageItem(item.itemId, content, "image2");
                            item.imageItem3 = getImageItem(item.itemId, content, "image3");
                        }
                        item.contentId = contentId;
                        items.add(item);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                if (items != null) {
                    controllerGenericLayout.saveItems(contentId, items);
                    refreshView();
                }
                // Sent after the save so that listeners reading the stored items see the new list.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(refreshGenericLayoutAction));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Builds the image stored under tag in the content map, or returns null when the tag is absent
     * or a value has an unexpected type.
     */
    private GenericLayoutImageItem getImageItem(String itemId, HashMap<String, Object> item, String tag) {
        try {
            if (item.containsKey(tag)) {
                HashMap<String, Object> img = (HashMap<String, Object>) item.get(tag);
                GenericLayoutImageItem imageItem = new GenericLayoutImageItem();
                imageItem.shapeType = (String) img.get("shape");
                imageItem.url = (String) img.get("url");
                // Width and height are optional and stay at their defaults when the keys are
                // missing.
                if (img.containsKey("width")) {
                    imageItem.width = (Long) img.get("width");
                }
                if (img.containsKey("height")) {
                    imageItem.height = (Long) img.get("height");
                }
                imageItem.itemId = itemId;
                return imageItem;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    protected void saveResult() {
    }

    @Override
    protected void refreshView() {
    }

}
