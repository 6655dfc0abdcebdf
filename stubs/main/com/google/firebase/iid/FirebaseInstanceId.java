// Stand-in for Firebase's FirebaseInstanceId: one stable token per JVM.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /**
     * Ready at once here, where Firebase may return null until a token has been fetched.
     */
    public String getToken() {
        return TOKEN;
    }
}
