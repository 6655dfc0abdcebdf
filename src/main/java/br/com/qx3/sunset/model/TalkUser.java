/*
 * Wraps the UserId of one user listed on a talk.
 */
package br.com.qx3.sunset.model;

import com.google.gson.annotations.SerializedName;

public class TalkUser {

    @SerializedName("UserId")
    public String userId;

}
