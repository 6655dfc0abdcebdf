/*
 * User details mapped by Gson from the keys shown. The ChangePassword key fills
 * forceChangePassword, so renaming a field must keep its annotation for the mapping to survive.
 */
package br.com.qx3.sunset.model.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("UserId")
    public String userId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Email")
    public String email;

    @SerializedName("IsAdmin")
    public boolean isAdmin;

    @SerializedName("ChangePassword")
    public boolean forceChangePassword;

    @SerializedName("Company")
    public String company;

    @SerializedName("Profession")
    public String profession;
}
