/*
 * Writes the current user's answers for one form to contentDataFormResults/<contentData>/<userId>,
 * the node FirebaseServiceGetForms reads answers from, and reports the outcome through a callback.
 */
package br.com.qx3.sunset.service.firebase.form;

import android.content.Context;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceSendForms {

    private Context context;
    private ControllerUser controllerUser;

    public FirebaseServiceSendForms(Context context) {
        this.context = context;
        this.controllerUser = new ControllerUser(context);
    }

    public void sendForm(final MenuItem menuItem, HashMap<String, HashMap<String, String>> params, final ServiceSendFormsResult result) {
        String userId = controllerUser.getUserId();
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String link = "contentDataFormResults" + "/" + menuItem.contentData + "/" + userId;
        firebase = firebase.child(link);
        // setValue replaces the whole node, so any answers stored earlier for this user and form
        // that are missing from params are removed. A null error means the write succeeded.
        firebase.setValue(params, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                if (databaseError == null) {
                    result.onSuccess();
                } else {
                    result.onError();
                }
            }
        });
    }

    public interface ServiceSendFormsResult {
        void onSuccess();
        void onError();
    }

}
