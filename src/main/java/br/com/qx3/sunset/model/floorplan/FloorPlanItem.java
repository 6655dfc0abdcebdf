/*
 * One stand on a floor plan, parsed from JSON and stored by Sugar ORM, described by start and end
 * coordinates plus a rotation angle, and linked to an exhibitor.
 */
package br.com.qx3.sunset.model.floorplan;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class FloorPlanItem extends SugarRecord implements Serializable {

    public String floorPlanId;

    @SerializedName("StandName")
    public String standName;

    /**
     * Start and end corners of the stand's area, paired by axis as xInicial/xFinal and
     * yInicial/yFinal.
     */
    @SerializedName("XInicial")
    public int xInicial;

    @SerializedName("YInicial")
    public int yInicial;

    @SerializedName("XFinal")
    public int xFinal;

    @SerializedName("YFinal")
    public int yFinal;

    @SerializedName("Angle")
    public float angle;

    @SerializedName("ExhibitorName")
    public String exhibitorName;

    @SerializedName("ExhibitorId")
    public String exhibitorId;

    public boolean favorite;

    public boolean visited;

    public int overlayColor;
}
