// Stand-in for the Firebase Realtime Database: one in-process tree, filled from the "firebase" member of the JSON file named by -Dsunset.data.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static boolean loaded;

    /**
     * The app argument is ignored, so all apps share one tree, unlike Firebase, which keeps a
     * database per app.
     */
    public static FirebaseDatabase getInstance(FirebaseApp app) {
        synchronized (DatabaseReference.LOCK) {
            if (!loaded) {
                reload();
            }
        }
        return INSTANCE;
    }

    public static void reload() {
        String file = System.getProperty("sunset.data");
        synchronized (DatabaseReference.LOCK) {
            DatabaseReference.REGS.clear();
            DatabaseReference.root = null;
            if (file != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
                    DatabaseReference.root = DatabaseReference.node(JsonParser.parseString(json).getAsJsonObject().get("firebase"));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            loaded = true;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
