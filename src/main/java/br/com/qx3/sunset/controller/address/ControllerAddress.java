/*
 * Persists an address and its phone rows keyed by content id, loads them back, and falls back to
 * built-in addresses for three event ids. An address arrives either with a menu item through
 * saveAddress or as a JSON array through setAddress, which uses only the first element. Both paths
 * delete the old address row for the content id before saving. They then hand phones to
 * savePhones, which replaces all phones linked to the address's addressId. getAddress reads the
 * stored row and attaches its phones, or else returns getLastAddress, which yields null for
 * unknown event ids.
 */
package br.com.qx3.sunset.controller.address;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.address.Address;
import br.com.qx3.sunset.model.address.AddressPhone;
import br.com.qx3.sunset.model.menu.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the Address
 */
public class ControllerAddress extends ControllerDefault {

    public ControllerAddress(Context context) {
        super(context);
    }

    public void saveAddress(MenuItem menuItem, Address address) {

        // A non-null address needs a non-null menuItem. The saved row takes the menu item's
        // content id, so getAddress with the same menu item finds it again.
        if (address != null) {
            Address.deleteAll(Address.class, "content_id = ?", menuItem.contentId);
            address.event = getSelectedEventId();
            address.contentId = menuItem.contentId;
            address.save();
            // Phones live in their own rows linked by addressId and are replaced, not merged, on
            // every save.
            savePhones(address.addressId, address.phones);
        }
    }

    public void setAddress(String json) {
        try {

            // Null or empty JSON does nothing. Any parse or save exception is caught and ignored,
            // so the caller gets no signal either way.
            if (!TextUtils.isEmpty(json)) {

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic List<Address> type, so Gson
                // builds Address objects rather than generic maps.
                Type listType = new TypeToken<List<Address>>() {}.getType();

                List<Address> addresses = gson.fromJson(json, listType);

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    // Both fields take the selected event id, so a later getAddress with a null
                    // menu item or legacy content finds this row.
                    address.event = address.contentId = getSelectedEventId();

                    Address.deleteAll(Address.class, "content_id = ?", address.contentId);

                    address.save();

                    // The JSON carries a single phone string; it is wrapped as one AddressPhone so
                    // storage matches the phones list used by saveAddress.
                    if (!TextUtils.isEmpty(address.phone)) {
                        List<AddressPhone> phones = new ArrayList<>();
                        AddressPhone phone = new AddressPhone();
                        phone.phoneNumber = address.phone;
                        phone.addressId = address.addressId;
                        phones.add(phone);
                        savePhones(address.addressId, phones);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    public Address getAddress(MenuItem menuItem, boolean isContentLegacy) {
        String contentId = menuItem != null && !isContentLegacy ? menuItem.contentId : getSelectedEventId();
        List<Address> addresses = Address.find(Address.class, "content_id = ?", contentId);
        Address address;
        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0);
            // Phones are loaded separately from AddressPhone rows sharing this addressId.
            address.phones = getPhones(address.addressId);
        }  else {
            // With no stored row, the built-in address for the selected event is returned, which
            // may be null.
            address = getLastAddress();
        }
        return address;
    }

    private void savePhones(String addressId, List<AddressPhone> phones) {

        // The delete runs even when phones is null, so passing null clears every phone for this
        // addressId.
        AddressPhone.deleteAll(AddressPhone.class, "address_id = ?", addressId);

        if (phones != null) {
            for (AddressPhone phone : phones) {
                // Each phone is relinked to addressId before saving, overriding any id it carried.
                phone.addressId = addressId;
                phone.save();
            }
        }
    }

    private List<AddressPhone> getPhones(String addressId) {

        return AddressPhone.find(AddressPhone.class, "address_id = ?", addressId);

    }

    /**
     * Fixed addresses for known event ids
     */
    public Address getLastAddress() {

        Address address = null;

        String contentId = getSelectedEventId();

        // A switch on a String throws NullPointerException if getSelectedEventId returns null; an
        // id matching no case leaves address null.
        switch (contentId) {

            case "8a43c977-cc17-11e4-94b1-001aa01ab0c2":

                address = getAddressPob();

                break;

            case "292b20de-23e0-11e5-94b1-001aa01ab0c2":

                address = getAddressPTC();

                break;


            case "a2aeafbe-20f0-11e5-94b1-001aa01ab0c2":

                address = getAddressCanalEnergia();

                break;
        }


        return address;
    }

    private Address getAddressPTC() {
        // Built-in addresses are built in memory only and are never saved; they carry no addressId
        // or contentId, and neither does their single phone.
        Address address = new Address();
        address.title = "Hilton Miami Downtown";
        address.description =
                "1601 Biscayne Blvd, Miami, FL 33132,\n" +
                        "United States";
        address.siteUrl = "www.hiltonmiamidowntown.com";
        address.latitude = 25.7909127;
        address.longitude = -80.1887765;

        address.phones = new ArrayList<>();
        AddressPhone phoneFB = new AddressPhone();
        phoneFB.phoneNumber = "+1 305-374-0000";
        address.phones.add(phoneFB);

        return address;
    }

    private Address getAddressPob() {
        Address address =  new Address();
        address.title = "SPA DO VINHO";
        address.description = "Rodovia RS-444, Km 21 - Vale dos Vinhedos, Bento Gonçalves - RS";
        address.siteUrl = "www.spadovinho.com.br";
        address.latitude = -29.1864738;
        address.longitude = -51.5809071;

        address.phones = new ArrayList<>();
        AddressPhone phoneFB = new AddressPhone();
        phoneFB.phoneNumber = "(54) 2102-7200";
        address.phones.add(phoneFB);

        return address;
    }

    private Address getAddressCanalEnergia() {

        Address address = new Address();
        address.title = "CENTRO DE CONVENÇÕES SULAMÉRICA";
        address.description = "Avenida Paulo de Frontin, 1 - Cidade Nova, Rio de Janeiro - RJ, 20260-010";
        address.siteUrl = "www.congress-site.example";
        address.latitude = -22.9120607;
        address.longitude = -43.2089622;

        address.phones = new ArrayList<>();
        AddressPhone phoneFB = new AddressPhone();
        phoneFB.phoneNumber = "+(21) 3154-9400";
        address.phones.add(phoneFB);

        return address;
    }

}
