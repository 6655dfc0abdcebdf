/*
 * Records visited stands as rows of the Sugar-backed Visited table. setVisited, removeVisited and
 * visited all use the same WHERE clause, so all three match the same rows for a given stand name
 * and floor plan id.
 */
package br.com.qx3.sunset.controller.visited;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;
import br.com.qx3.sunset.model.visited.Visited;

/**
 * A stand is visited when a Visited row has its stand name under its floor plan id.
 */
public class ControllerVisited extends ControllerDefault {

    /**
     * Two placeholders, bound in order to the stand name and then the floor plan id.
     */
    private static final String WHERE = "stand_name = ? and parent_id = ?";

    public ControllerVisited(Context context) {
        super(context);
    }

    public void setVisited(FloorPlanItem item) {
        // Checking first means a second call for the same pair adds no row, as long as this method
        // is the only writer.
        if (!visited(item)) {
            Visited visited = new Visited();
            visited.standName = item.standName;
            visited.parentId = item.floorPlanId;
            visited.save();
        }
    }

    public void removeVisited(FloorPlanItem item) {
        // Deletes every row that matches the pair, so any duplicates go too.
        Visited.deleteAll(Visited.class, WHERE, item.standName, item.floorPlanId);
    }

    public boolean visited(FloorPlanItem item) {
        return Visited.count(Visited.class, WHERE, new String[]{item.standName, item.floorPlanId}) > 0;
    }
}
