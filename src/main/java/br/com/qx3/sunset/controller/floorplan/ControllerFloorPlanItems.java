/*
 * Saves floor plan items parsed from JSON and reads them back with per-user state added. On read,
 * getItem marks each item as favorite through the follow records and as visited through
 * ControllerVisited. It also gives each item an overlay color built from its index in the query
 * result, and getItems uses that color as the map key. getFavoriteAndVisited then replaces those
 * index colors with fixed resource colors for the items that are favorite or visited.
 */
package br.com.qx3.sunset.controller.floorplan;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.visited.ControllerVisited;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;
import br.com.qx3.sunset.model.follow.Follow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ControllerFloorPlanItems extends ControllerDefault {

    public ControllerFloorPlanItems(Context context) {
        super(context);
    }

    public void setItems(String floorPlanId, String jsonContent) {
        try {
            if (TextUtils.isEmpty(jsonContent)) return;

            Gson gson = new Gson();

            Type type = new TypeToken<List<FloorPlanItem>>() {
            }.getType();

            // The content is a JSON object whose Metadata value holds the item array as text; if
            // the key is missing, getString throws and the catch ends the call before anything is
            // deleted.
            JSONObject jsonObject = new JSONObject(jsonContent);

            String jsonData = jsonObject.getString("Metadata");

            List<FloorPlanItem> entries = gson.fromJson(jsonData, type);
            if (entries != null) {
                Class clazz = FloorPlanItem.class;
                String whereClause = "floor_plan_id = ?";

                // Existing items of this floor plan are removed first, so saving the same plan
                // twice replaces its items rather than adding to them.
                FloorPlanItem.deleteAll(clazz, whereClause, floorPlanId);

                for (FloorPlanItem item : entries) {
                    item.floorPlanId = floorPlanId;
                    item.save();
                }
            }
        } catch (Exception e) {
        }
    }

    protected HashMap<Integer, FloorPlanItem> getItems(String floorPlanId) {
        HashMap<Integer, FloorPlanItem> items = new HashMap<>();

        Class clazz = FloorPlanItem.class;
        String whereClause = "floor_plan_id = ?";

        List<FloorPlanItem> entries = FloorPlanItem.find(clazz, whereClause, floorPlanId);

        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {

                FloorPlanItem item = entries.get(i);
                item = getItem(item, i);

                // The keys are the index-derived colors, which differ for each index, so within
                // one call no item replaces another in the map.
                items.put(item.overlayColor, item);
            }
        }

        return items;
    }

    public List<FloorPlanItem> getFloorPlanItemExhibitor(String exhibitorId){
        Class clazz = FloorPlanItem.class;
        String[] params = new String[] {exhibitorId};
        String whereClause = "exhibitor_id = ?";
        // Sorting by stand name fixes the order, and that order decides the overlay color each
        // item receives below.
        String order = "stand_name";

        List<FloorPlanItem> entries = FloorPlanItem.find(clazz, whereClause, params, null, order, null);
        List<FloorPlanItem> floorPlanItems = new ArrayList<>();

        if(entries != null){
            for(int i = 0; i < entries.size(); i++){
                FloorPlanItem item = entries.get(i);
                item = getItem(item, i);

                floorPlanItems.add(item);
            }
        }

        return floorPlanItems;
    }

    /**
     * Changes and returns the same instance. Because position becomes the overlay color, callers
     * must pass distinct positions to get distinct colors.
     */
    private FloorPlanItem getItem(FloorPlanItem item, int position) {
        item.favorite = isFavorite(item.exhibitorId);
        item.visited = isVisited(item);
        item.overlayColor = generateColor(position);

        return item;
    }

    public List<FloorPlanItem> getFavoriteAndVisited(String floorPlanId) {
        HashMap<Integer, FloorPlanItem> items = getItems(floorPlanId);
        List<FloorPlanItem> itemsFavoriteOrVisited = new ArrayList<>();

        final int colorVisited = ContextCompat.getColor(context, R.color.color_stand_visited);
        final int colorFavorite = ContextCompat.getColor(context, R.color.color_stand_favorite);

        if(items != null) {
            for (FloorPlanItem item : items.values()) {
                // An item that is both visited and favorite gets the visited color, because
                // visited is checked first.
                if(item.favorite || item.visited) {
                    if(item.visited) {
                        item.overlayColor = colorVisited;
                    } else {
                        item.overlayColor = colorFavorite;
                    }

                    itemsFavoriteOrVisited.add(item);
                }
            }
        }

        return itemsFavoriteOrVisited;
    }

    private boolean isFavorite(String exhibitorId) {
        ControllerFollow controllerFollow = new ControllerFollow(context);
        // An exhibitor counts as a favorite when a follow record exists whose parentId is the
        // exhibitor id.
        Follow follow = controllerFollow.getFollow(exhibitorId);
        return follow != null;
    }

    private boolean isVisited(FloorPlanItem item) {
        ControllerVisited controllerVisited = new ControllerVisited(context);
        return controllerVisited.visited(item);
    }

    private int generateColor(int position) {
        // Formats the index as six uppercase hex digits. For example, position 26 gives #00001A,
        // which parseColor reads as an opaque color with a blue value of 26 and red and green at
        // zero.
        String hexIndex = String.format("#%06X", position);
        return Color.parseColor(hexIndex);
    }
}
