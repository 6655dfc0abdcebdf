/*
 * Gives access to the Realtime Database and the instance id of the FirebaseApp registered under
 * the app's package name. It also reads localized text out of DataSnapshots, where each
 * translation is a child keyed by language code under the field key, such as "title/en". Readers
 * try the device language first and then fixed fallbacks. getDataSnapshotText returns one String
 * or null, and getDataSnapshotListText collects one string per child of a list node.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUtils {

    public static final String FIREBASE_MENU_GROUPS = "groups";

    public static final String FIREBASE_CONTENT_ABOUT = "contentDataAbout/";
    public static final String FIREBASE_EVENTS = "events/";
    public static final String FIREBASE_MENU = "menu/";
    public static final String FIREBASE_COMMENTS = "contentDataComments";
    public static final String FIREBASE_LIKES = "contentDataLikes";

    public static final String FIREBASE_SEPARATOR = "/";

    /**
     * FirebaseApp.getInstance throws IllegalStateException unless an app with exactly this name,
     * the package name, was initialized earlier.
     */
    private static FirebaseApp getFirebaseApp(Context context) {
        return FirebaseApp.getInstance(context.getPackageName());
    }

    public static DatabaseReference getFirebase(Context context) {
        return FirebaseDatabase.getInstance(getFirebaseApp(context)).getReference();
    }

    public static FirebaseInstanceId getFirebaseInstanceId(Context context) {
        return FirebaseInstanceId.getInstance(FirebaseApp.getInstance(context.getPackageName()));
    }

    /**
     * Tries key/language for each language in order and returns the first child that exists. For
     * example, key "title" with languages {"es","en","pt"} checks "title/es", then "title/en",
     * then "title/pt". Returns null when none exists, and an existing child whose value is not a
     * String throws ClassCastException.
     */
    private static String getDataSnapshotText(DataSnapshot dataSnapshot, String key, String[] languages) {

        DataSnapshot dataSnapshotAux = null;
        String value = null;

        for (String language : languages) {
            dataSnapshotAux = dataSnapshot.child(formatterChildName(key, language));
            if (dataSnapshotAux.exists()) {
                value = (String) dataSnapshotAux.getValue();
                break;
            }
        }

        return value;
    }

    /**
     * Returns null when the key is absent. The device language comes first, then English, then
     * Portuguese. If no translation is found or it is empty, the key's own value is used when it
     * is a plain String, so an untranslated field still reads.
     */
    public static String getDataSnapshotText(Context context, DataSnapshot dataSnapshot, String key) {
        String value = null;

        if (dataSnapshot.child(key).exists()) {
            String deviceLanguage = SystemUtils.getDeviceLanguage();
            String[] languages = {deviceLanguage, "en", "pt" };
            value = getDataSnapshotText(dataSnapshot, key, languages);
            if (TextUtils.isEmpty(value)) {
                if (dataSnapshot.child(key).getValue() instanceof String) {
                    value = (String) dataSnapshot.child(key).getValue();
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    private static String formatterChildName(String key, String append) {
        return key + FIREBASE_SEPARATOR + append;
    }

    /**
     * Each child of key yields its device-language text, else its "pt" text, else the child's own
     * value. Unlike the single-value reader, English is not a fallback here. Empty results are
     * dropped, so the list can be shorter than the child count. Any exception, such as a
     * non-String value, stops reading and returns the values gathered so far.
     */
    public static List<String> getDataSnapshotListText(Context context, DataSnapshot dataSnapshot, String key) {

        List<String> values = new ArrayList<String>();
        try {

            DataSnapshot dataSnapshotAux = null;

            DataSnapshot dataSnapshotChild = dataSnapshot.child(key);
            if (dataSnapshotChild.exists()) {

                String deviceLanguage = SystemUtils.getDeviceLanguage();

                Iterator<DataSnapshot> iterator = dataSnapshotChild.getChildren().iterator();
                while (iterator.hasNext()) {

                    dataSnapshotAux = iterator.next();

                    if (dataSnapshotAux.exists()) {

                        String value = null;
                        DataSnapshot dataSnapshotChildAux = dataSnapshotAux.child(deviceLanguage);
                        if (dataSnapshotChildAux.exists()) {
                            value = (String) dataSnapshotChildAux.getValue();
                        } else {
                            dataSnapshotChildAux = dataSnapshotAux.child("pt");
                            if (dataSnapshotChildAux.exists()) {
                                value = (String) dataSnapshotChildAux.getValue();
                            } else {
                                value = (String) dataSnapshotAux.getValue();
                            }
                        }

                        if (!TextUtils.isEmpty(value)) {
                            values.add(value);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }
}
