/*
 * Menu entry bound from JSON by Gson, where the keys differ from the field names.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;

public class MenuMyItem {
    @SerializedName("Order")
    public int position;

    @SerializedName("ContentType")
    public int id;

    @SerializedName("Title")
    public String title;

    @SerializedName("Header")
    public String header;

    /**
     * Stays true when the JSON omits this key.
     */
    @SerializedName("PublicationId")
    public boolean visibility = true;

    @SerializedName("EventId")
    public String eventId;
}
