/*
 * Social network profile data, where socialType holds one of the three TYPE constants.
 */
package br.com.qx3.sunset.model;

import android.text.TextUtils;

import java.io.Serializable;

public class UserSocialNetwork implements Serializable {

    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_LINKEDIN = 3;

    public String firstName;
    public String lastName;
    public int socialType;
    public String email;
    public String token;
    public String pictureUrl;
    public String userSocialId;
    public String profileUrl;

    public UserSocialNetwork() {}

    /**
     * Adds a space and lastName only when lastName is non-empty: first A and last B give A B,
     * first A with a null last gives A, and a null first with last B gives null B.
     */
    public String getFullName(){
        String fullName = firstName;
        if (!TextUtils.isEmpty(lastName)) {
            fullName += " " + lastName;
        }
        return fullName;
    }

}
