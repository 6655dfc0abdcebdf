/*
 * Sugar ORM record for one titled phone number, linked to its owner by parentId.
 */
package br.com.qx3.sunset.model.profile;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ProfilePhone extends SugarRecord implements Serializable {

    public String parentId;
    public String title;
    public String phone;

    public ProfilePhone() {
    }

    /**
     * Sets every field apart from the inherited Sugar id.
     */
    public ProfilePhone(String parentId, String title, String phone) {
        this.parentId = parentId;
        this.title = title;
        this.phone = phone;
    }
}
