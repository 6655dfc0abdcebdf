/*
 * Exhibitor record persisted by Sugar ORM, where plain fields become table columns and the @Ignore
 * fields phones, addressContact and favorite live only in memory. Phones and the address are
 * instead loaded on demand, using exhibitorId as the key that links this row to its related
 * records.
 */
package br.com.qx3.sunset.model.exhibitor;

import android.content.Context;

import br.com.qx3.sunset.controller.address.ControllerAddressContact;
import br.com.qx3.sunset.model.address.AddressContact;
import br.com.qx3.sunset.model.profile.ProfilePhone;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Exhibitor extends SugarRecord implements Serializable {

    public String exhibitorId;

    public String contentId;

    public String name;

    public String logoUrl;

    public String coverUrl;

    @Ignore
    public List<ProfilePhone> phones;

    public String categoryId;

    public String stand;

    public String email;

    public String site;

    public String about;

    public String description;

    public String twitter;

    public String facebook;

    public String phone;

    public String linkedIn;

    @Ignore
    public AddressContact addressContact;

    @Ignore
    public boolean favorite;

    /**
     * Runs a fresh query on each call, matching ProfilePhone rows whose parent_id equals
     * exhibitorId; the result is returned, not cached in phones.
     */
    public List<ProfilePhone> getProfilePhones() {
        return ProfilePhone.find(ProfilePhone.class, "parent_id = ?", exhibitorId);
    }


    /**
     * Builds a new address controller from the given context on every call and looks up by
     * exhibitorId; the result is not stored in addressContact.
     */
    public AddressContact getAddress(Context context) {
        return new ControllerAddressContact(context).getAddressContact(exhibitorId);
    }
}
