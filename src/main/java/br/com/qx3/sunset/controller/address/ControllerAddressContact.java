/*
 * Stores one address contact per parentId and builds one from the "address" child of a Firebase
 * DataSnapshot. Saving replaces earlier rows with the same parentId, and getAddressContact returns
 * the first match or null. parseAddressContact is static and does not save anything. It reads
 * title and description through FirebaseUtils.getDataSnapshotText and the coordinates from the
 * node's raw value map. It returns null when the child does not exist.
 */
package br.com.qx3.sunset.controller.address;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.address.AddressContact;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.List;
import java.util.Map;

/**
 * Controller for the Address Contact
 */
public class ControllerAddressContact extends ControllerDefault {

    public ControllerAddressContact(Context context) {
        super(context);
    }

    public void saveAddressContact(AddressContact addressContact) {

        if (addressContact != null) {
            // Deleting by the contact's own parentId before saving keeps rows written through this
            // method at one per parent.
            AddressContact.deleteAll(AddressContact.class, "parent_id = ?", addressContact.parentId);
            addressContact.save();
        }
    }

    public AddressContact getAddressContact(@NonNull String parentId) {
        List<AddressContact> addressContacts = AddressContact.find(AddressContact.class, "parent_id = ?", parentId);
        if (addressContacts != null && addressContacts.size() > 0) {
            return addressContacts.get(0);
        } else {
            return null;
        }
    }

    public static AddressContact parseAddressContact(@NonNull Context context, @NonNull String parentId, @NonNull DataSnapshot dsChild) {
        DataSnapshot dsAddress = dsChild.child("address");
        if (dsAddress.exists()) {
            AddressContact addressContact = new AddressContact();
            addressContact.parentId = parentId;
            addressContact.title = FirebaseUtils.getDataSnapshotText(context, dsAddress, "title");
            addressContact.description = FirebaseUtils.getDataSnapshotText(context, dsAddress, "description");

            // Only values stored as Double are copied. A whole-number coordinate such as 30 comes
            // back from Firebase as a Long and leaves the field at its default.
            Map<String, Object> values = (Map<String, Object>) dsAddress.getValue();
            if (values != null) {
                try {
                    if (values.containsKey("latitude") && values.get("latitude") != null && values.get("latitude") instanceof Double){
                        addressContact.latitude = (double) values.get("latitude");
                    }
                    if (values.containsKey("longitude") && values.get("longitude") != null && values.get("longitude") instanceof Double){
                        addressContact.longitude = (double) values.get("longitude");
                    }
                } catch (Exception e){
                    // skip
                }
            }

            return addressContact;

        } else {
            return null;
        }

    }

}
