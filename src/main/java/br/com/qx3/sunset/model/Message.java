/*
 * Notification message that Gson fills from JSON and Sugar ORM stores as a table row; it is also
 * Serializable.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Message extends SugarRecord implements Serializable{

    @SerializedName("EventId")
    public String eventId;

    public long messageId;

    public String title;

    @SerializedName("Message")
    public String description;

    @SerializedName("NotificationDate")
    public String date;

    public String contentId;

    public long dateTime;

    public boolean read;

    /**
     * Sugar ORM needs this no-argument constructor to build the objects it loads.
     */
    public Message() {}
}
