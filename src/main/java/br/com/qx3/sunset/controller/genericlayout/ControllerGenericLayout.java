/*
 * Stores and reloads the items of a generic layout content, each linked to up to three image
 * records. saveItems replaces every item of a content id, saving each image first so its generated
 * id can be written into the item. getItems reads the items back in item_order and turns those ids
 * into image objects again. A missing image is stored as id 0.
 */
package br.com.qx3.sunset.controller.genericlayout;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutImageItem;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutItem;

import java.util.List;

public class ControllerGenericLayout extends ControllerDefault {

    public ControllerGenericLayout(Context context) {
        super(context);
    }

    /**
     * A null list leaves the stored rows alone, while an empty list deletes them all. An exception
     * ends the loop and is only printed, so rows already deleted or saved stay as they are.
     */
    public void saveItems(String contentId, List<GenericLayoutItem> items) {
        if (items != null) {
            try {
                GenericLayoutItem.deleteAll(GenericLayoutItem.class, "content_id = ?", contentId);
                for (GenericLayoutItem item : items) {
                    item.imageId1 = saveImage(item.imageItem1);
                    item.imageId2 = saveImage(item.imageItem2);
                    item.imageId3 = saveImage(item.imageItem3);
                    // The item is saved only after its three images, because it needs their ids.
                    item.save();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when there is no image, and getItems later passes that 0 to getImageItem like any
     * other id.
     */
    private long saveImage(GenericLayoutImageItem imageItem) {
        long imageId = 0;
        if(imageItem != null) {
            imageItem.save();
            imageId = imageItem.getId();
        }

        return imageId;
    }

    public List<GenericLayoutItem> getItems(String contentId) {
        List<GenericLayoutItem> items = GenericLayoutItem.find(GenericLayoutItem.class, "content_id = ?", new String[]{contentId}, null, "item_order", null);
        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                GenericLayoutItem item = items.get(i);
                items.get(i).imageItem1 = getImageItem(item.imageId1);
                items.get(i).imageItem2 = getImageItem(item.imageId2);
                items.get(i).imageItem3 = getImageItem(item.imageId3);
            }
        }

        return items;
    }

    public GenericLayoutImageItem getImageItem(long imageItemId) {
        return GenericLayoutImageItem.findById(GenericLayoutImageItem.class, imageItemId);
    }

}
