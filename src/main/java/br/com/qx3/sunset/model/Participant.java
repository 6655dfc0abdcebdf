/*
 * Attendee record read from JSON by Gson and stored by Sugar ORM.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Participant extends SugarRecord implements Serializable {

    public String eventId;

    @SerializedName("UserId")
    public String participantId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Email")
    public String email;

    @SerializedName("Company")
    public String company;

    @SerializedName("Profession")
    public String profession;

    @SerializedName("Color")
    @Ignore
    public String strColor;

    public int color;

    public String contentId;

    public Participant() {

    }

}
