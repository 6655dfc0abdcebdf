/*
 * Sugar ORM record of one ranking row: the user's name, group, points and flag for the current
 * user, plus profession, company and email used to build a subtitle.
 */
package br.com.qx3.sunset.model.ranking;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Ranking extends SugarRecord implements Serializable {

    public String event;
    public String contentId;
    public String userId;
    public String userName;
    public boolean myUser;
    public String groupName;
    public long points;
    public String profession;
    public String company;
    public String email;

    /**
     * Joins profession and company with " - " only when both are non-empty. For example,
     * profession "Chef" with an empty company gives "Chef", and two empty values give an empty
     * string, never null.
     */
    public String getDescription() {
        String description = "";

        if (!TextUtils.isEmpty(profession)) {
            description += profession;
        }

        if (!TextUtils.isEmpty(company)) {
            if (!TextUtils.isEmpty(description)) {
                description += " - ";
            }
            description += company;
        }
        return description;
    }

}
