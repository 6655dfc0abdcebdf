/*
 * Floor plan content row, both parsed by Gson and stored by Sugar ORM, holding the map reference,
 * the raw JSON of its items and an in-memory map of FloorPlanItem objects.
 */
package br.com.qx3.sunset.model.feed;

import br.com.qx3.sunset.model.floorplan.FloorPlanItem;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.HashMap;

public class FloorPlan extends SugarRecord implements Serializable {

    @SerializedName("ContentGenericValueId")
    public String itemId;

    @SerializedName("Title")
    public String title;

    /**
     * The JSON key Description is read into urlMap, not into the separate description field, which
     * has no JSON key of its own.
     */
    @SerializedName("Description")
    public String urlMap;

    @SerializedName("GenericData")
    public String jsonItems;

    @SerializedName("EventId")
    public String eventId;

    public String contentId;

    public String description;

    @Ignore
    public HashMap<Integer, FloorPlanItem> items;
}
