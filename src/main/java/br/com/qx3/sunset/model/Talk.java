/*
 * Talk read from JSON by Gson, including its speakers and attending users; it is Serializable but
 * not a Sugar ORM row.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Talk implements Serializable {

    @SerializedName("TalkDate")
    public String startDate;

    @SerializedName("TalkEndDate")
    public String endDate;

    @SerializedName("TalkId")
    public String id;

    @SerializedName("Title")
    public String title;

    @SerializedName("Description")
    public String description;

    @SerializedName("CustomTime")
    public String customTime;

    @SerializedName("Users")
    public List<TalkUser> talkUsers;

    /**
     * Unlike talkUsers, this has no annotation and is bound only to a key spelled userCount.
     */
    public int userCount;

    @SerializedName("Panelists")
    public List<Panelist> panelists;

    public boolean scheduled;

    /**
     * Numeric counterpart to startDate, which stays a string; nothing here derives one from the
     * other.
     */
    public long startDateTime;

    public String eventId;

}
