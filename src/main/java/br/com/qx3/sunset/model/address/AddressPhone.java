/*
 * One phone number of an address, stored by Sugar ORM and linked by addressId.
 */
package br.com.qx3.sunset.model.address;

import com.orm.SugarRecord;

import java.io.Serializable;

public class AddressPhone extends SugarRecord implements Serializable {

    public String addressId;

    public String phoneNumber;

    public AddressPhone() {
    }
}
