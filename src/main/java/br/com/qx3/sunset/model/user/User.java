/*
 * Gson target for a login response, bundling the user details under "User", the session token and
 * a Firebase token.
 */
package br.com.qx3.sunset.model.user;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("User")
    public UserInfo userInfo;

    @SerializedName("Token")
    public String token;

    @SerializedName("FBToken")
    public String firebaseToken;
}
