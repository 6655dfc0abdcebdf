/*
 * Keeps one address record in sync with the Firebase node that the menu item's contentData names,
 * registering the listener through the base class's replaceValueEventListener. Each snapshot is
 * parsed inside a try block into an Address with its coordinates and phone list, then saved
 * through ControllerAddress and announced with a local "REFRESH_ADDRESS" broadcast. A snapshot
 * that fails at any step is dropped, and what was stored before is left unchanged.
 */
package br.com.qx3.sunset.service.firebase.address;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.address.ControllerAddress;
import br.com.qx3.sunset.model.address.Address;
import br.com.qx3.sunset.model.address.AddressPhone;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseServiceAddress extends FirebaseServiceBase
{

    private ControllerAddress controllerAddress;
    private Address address;

    public FirebaseServiceAddress()
    {
        super("FirebaseServiceAddress");
    }

    @Override
    protected void initController()
    {
        this.controllerAddress = new ControllerAddress(context);
    }

    @Override
    protected void registerObserver()
    {
        DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
        DatabaseReference firebaseStreaming = firebase.child(menuItem.contentData);

        ValueEventListener eventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Any exception here is printed and the snapshot is not saved.
                try
                {
                    address = new Address();

                    // For a missing node, value is null and the first value.get below throws, so
                    // the snapshot is skipped.
                    Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();

                    address.title = FirebaseUtils.getDataSnapshotText(context, dataSnapshot, "title");
                    address.description = FirebaseUtils.getDataSnapshotText(context, dataSnapshot, "description");

                    address.addressId = dataSnapshot.getKey();
                    address.event = (String)value.get("event");
                    address.createDate = (String)value.get("createDate");
                    address.updateDate = (String)value.get("updateDate");
                    // A value that is not a string throws ClassCastException here and drops the
                    // whole snapshot.
                    address.siteUrl = (String)value.get("siteUrl");
                    // Firebase returns whole numbers as Long, so coordinates are read as Number.
                    address.latitude = toDouble(value.get("latitude"));
                    address.longitude = toDouble(value.get("longitude"));

                    address.contentId = menuItem.contentId;

                    // carrega os telefones
                    if (value.containsKey("phones"))
                    {
                        // If the stored value is not a HashMap, the cast throws and the whole
                        // snapshot is dropped, not just the phones.
                        HashMap<String, Object> snapshotPhones = (HashMap<String, Object>) value.get("phones");
                        address.phones = getPhones(snapshotPhones);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
                System.out.println("The read failed: " + error.getMessage());
            }
        };
        // The key is built from both contentId and contentData, so each menu item keeps its own
        // listener.
        replaceValueEventListener(menuItem.contentId + " " + menuItem.contentData, firebaseStreaming, eventListener);
    }

    /**
     * Converts null to 0. Otherwise it widens any Number: a Long 23 gives 23.0 and a Double 23.5
     * gives 23.5. A non-numeric value throws ClassCastException, which the caller's catch handles.
     */
    private static double toDouble(Object number)
    {
        return number == null ? 0 : ((Number) number).doubleValue();
    }

    /**
     * Builds one AddressPhone for each child map, taking its "phone" value and ignoring the
     * child's key. The list follows HashMap iteration order, not database order.
     */
    private List<AddressPhone> getPhones(HashMap<String, Object> snapshotPhones)
    {
        List<AddressPhone> phones = new ArrayList<>();

        for (Map.Entry<String, Object> obj : snapshotPhones.entrySet())
        {
            try
            {
                // A child that is not a map fails here and is skipped silently, while the other
                // phones are kept.
                HashMap<String, String> phone = (HashMap<String, String>)obj.getValue();
                AddressPhone phoneFB = new AddressPhone();
                // A child without "phone" still adds an entry, with a null number.
                phoneFB.phoneNumber = phone.get("phone");
                phones.add(phoneFB);
            }
            catch (Exception e) {}
        }

        return phones;
    }

    @Override
    protected void saveResult()
    {
        // saveResult is only reached after a snapshot parses fully. A failed snapshot may still
        // have replaced the field, but it is never saved.
        if (this.address != null)
        {
            this.controllerAddress.saveAddress(menuItem, address);
            this.refreshView();
        }
    }

    @Override
    protected void refreshView()
    {
        // The broadcast carries only the action name, with no data.
        Intent intent = new Intent("REFRESH_ADDRESS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
