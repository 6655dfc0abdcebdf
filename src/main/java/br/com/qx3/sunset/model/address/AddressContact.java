/*
 * Sugar ORM row for a contact location, tied to a parent by parentId.
 */
package br.com.qx3.sunset.model.address;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.io.Serializable;

public class AddressContact extends SugarRecord implements Serializable {

    public String title;
    public String description;

    public double latitude;
    public double longitude;

    public String parentId;

    public AddressContact() {
    }

    /**
     * Puts description on a second line only when it is non-empty, then trims; title Hall with
     * description Main St gives Hall, a newline, then Main St.
     */
    public String getAddressFull() {
        String addressFull = title;
        if (!TextUtils.isEmpty(description)) {
            addressFull += "\n" + description;
        }
        return addressFull.trim();
    }
}
