// Stand-in for Firebase's FirebaseApp: named handles; initializeApp reloads the in-process database.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static final Map<String, FirebaseApp> APPS = new HashMap<>();

    public static FirebaseApp initializeApp(Context context) {
        FirebaseDatabase.reload();
        return getInstance("[DEFAULT]");
    }

    /**
     * Creates an app for an unknown name, unlike Firebase, which throws for an app never
     * initialized.
     */
    public static synchronized FirebaseApp getInstance(String name) {
        return APPS.computeIfAbsent(name, n -> new FirebaseApp());
    }
}
