/*
 * Holds a place read from JSON by Gson, where each annotated field takes the capitalized key named
 * beside it.
 */
package br.com.qx3.sunset.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class Address {
    /**
     * With no annotation, Gson matches this only to a key spelled eventId.
     */
    public String eventId;
    @SerializedName("Street")
    public String street;
    @SerializedName("Phone")
    public String localPhone;
    @SerializedName("Name")
    public String localName;
    @SerializedName("Link")
    public String localSite;
    @SerializedName("Lat")
    public double latitude;
    @SerializedName("Long")
    public double longitude;

    public LatLng latLng;

}
