/*
 * Event description text stored by Sugar ORM; Gson binds only event and description, through the
 * EventId and Description keys.
 */
package br.com.qx3.sunset.model.about;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class About extends SugarRecord implements Serializable{

    public String aboutId;

    @SerializedName("EventId")
    public String event;

    public String contentId;

    public String title;

    @SerializedName("Description")
    public String description;

    public String updateDate;

    public String createDate;

    public About() {}
}
