/*
 * Venue record bound from JSON by Gson and saved by Sugar ORM, with fields renamed from the JSON
 * keys; for example, Name fills title and Street fills description.
 */
package br.com.qx3.sunset.model.address;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Address extends SugarRecord implements Serializable{

    @SerializedName("AddressId")
    public String addressId;

    @SerializedName("Name")
    public String title;

    @SerializedName("Street")
    public String description;

    @SerializedName("Phone")
    public String phone;

    @Ignore
    public List<AddressPhone> phones;

    @SerializedName("Link")
    public String siteUrl;

    public String event;

    public String contentId;

    @SerializedName("Lat")
    public double latitude;

    @SerializedName("Long")
    public double longitude;

    public String updateDate;

    public String createDate;

    public Address() {}
}
