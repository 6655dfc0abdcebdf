/*
 * Writes a programming item's hasQuestion flag to the Firebase node at
 * contentId/items/programmingId. updateChildren changes only that key and leaves the item's other
 * fields in place. No completion listener is attached, so the outcome of the write is not
 * reported.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Context;

import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceProgrammingChangeStatus {
    private Context context;

    public FirebaseServiceProgrammingChangeStatus(Context context) {
        this.context = context;
    }

    public void changeStatus(Programming programming) {
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String path = programming.contentId + "/items/" + programming.programmingId;
        firebase = firebase.child(path);

        HashMap<String, Object> params = new HashMap<>();
        params.put("hasQuestion", programming.hasQuestion);
        firebase.updateChildren(params);
    }
}
