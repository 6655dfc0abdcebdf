/*
 * Stores and reads floor plans for the selected event. setFloorPlan parses a JSON array, replaces
 * the event's stored plans and hands each plan's item JSON to ControllerFloorPlanItems, which
 * saves the items under the plan's itemId. The read methods look plans up and attach the items map
 * that the same controller rebuilds from storage. Plans and items are joined only through itemId.
 */
package br.com.qx3.sunset.controller.floorplan;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.feed.FloorPlan;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ControllerFloorPlan extends ControllerDefault {

    public ControllerFloorPlan(Context context) {
        super(context);
    }

    public void setFloorPlan(String jsonContent) {
        try {
            // Empty or null input returns before anything is deleted, so the plans already stored
            // stay as they were.
            if (TextUtils.isEmpty(jsonContent)) return;

            Type type = new TypeToken<List<FloorPlan>>() {
            }.getType();

            Gson gson = new Gson();
            List<FloorPlan> entries = gson.fromJson(jsonContent, type);
            if (entries != null) {

                Class clazz = FloorPlan.class;
                String eventId = getSelectedEventId();

                // Old plans for the event are cleared only once parsing yields a non-null list; a
                // JSON literal null leaves them in place.
                FloorPlan.deleteAll(clazz, "content_id = ?", eventId);

                ControllerFloorPlanItems controllerFloorPlanPoint = new ControllerFloorPlanItems(context);

                for (FloorPlan floorPlan : entries) {
                    floorPlan.eventId = eventId;
                    // Both ids are set to the selected event so that getFloorPlans, which filters
                    // on content_id, finds these rows.
                    floorPlan.contentId = eventId;
                    floorPlan.save();

                    // Each plan is saved before its items, and each plan's items replace whatever
                    // was stored earlier under that plan's itemId.
                    controllerFloorPlanPoint.setItems(floorPlan.itemId, floorPlan.jsonItems);
                }
            }

        } catch (Exception e) {
        }
    }

    public List<FloorPlan> getFloorPlans() {
        Class clazz = FloorPlan.class;
        String whereClause = "content_id = ?";

        String contendId = getSelectedEventId();
        List<FloorPlan> floorPlans = FloorPlan.find(clazz, whereClause, contendId);

        if (floorPlans != null && floorPlans.size() > 0) {
            for (FloorPlan floorPlan : floorPlans) {
                floorPlan.items = getFloorPlanItems(floorPlan);
            }
        }

        return floorPlans;
    }

    public FloorPlan getFloorPlan(String itemId) {
        Class clazz = FloorPlan.class;
        String whereClause = "item_id = ?";

        // The lookup uses itemId alone and is not limited to the selected event; when several rows
        // match, the first is returned.
        List<FloorPlan> floorPlans = FloorPlan.find(clazz, whereClause, itemId);
        if (floorPlans != null && floorPlans.size() > 0) {
            FloorPlan floorPlan = floorPlans.get(0);
            return parseFloorPlan(floorPlan);
        }

        return null;
    }

    private FloorPlan parseFloorPlan(FloorPlan floorPlan) {
        if (floorPlan != null) {
            floorPlan.items = getFloorPlanItems(floorPlan);
        }

        return floorPlan;
    }

    private HashMap<Integer, FloorPlanItem> getFloorPlanItems(FloorPlan floorPlan) {
        ControllerFloorPlanItems controllerFloorPlanItems = new ControllerFloorPlanItems(context);
        return controllerFloorPlanItems.getItems(floorPlan.itemId);
    }
}
