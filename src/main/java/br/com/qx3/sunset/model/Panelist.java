/*
 * Speaker record that Gson fills from JSON and Sugar ORM stores as a row.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Panelist extends SugarRecord implements Serializable {

    @SerializedName("PanelistId")
    public String panelistId;

    public String eventId;

    @SerializedName("Name")
    public String name;

    @SerializedName("PictureURL")
    public String pictureUrl;

    @SerializedName("Description")
    public String description;

    public String moreInfo;

    /**
     * The JSON MoreInfo key lands here as a list, not in the moreInfo string above, which has no
     * key binding of its own.
     */
    @SerializedName("MoreInfo")
    public List<PanelistMoreInfoItem> moreInfoList;

    public String contentId;

    public Panelist() {}
}
