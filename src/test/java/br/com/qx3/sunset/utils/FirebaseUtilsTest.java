/*
 * The tests check how FirebaseUtils.getDataSnapshotText chooses a text. A map of children is
 * written through FirebaseUtils.getFirebase, read back with a single-value listener, and each
 * child is then checked. With French as the default locale, a child holding per-language texts
 * gives "fr" first, then "en", then "pt". A plain string comes back as it is, while a number or a
 * missing child gives null.
 */
package br.com.qx3.sunset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsTest {

    /**
     * The arguments alternate between key and value, so texts("en", "Hello", "pt", "Olá") gives
     * {en=Hello, pt=Olá}. An odd count makes pairs[i + 1] throw on the last key.
     */
    private static Map<String, Object> texts(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void textFallsBackFromDeviceLanguageToEnglishThenPortuguese() {
        // French becomes the device language, so each child below tests one step of the fallback:
        // "both" has fr, "english" has only en and pt, and "portuguese" has only pt.
        Locale.setDefault(Locale.FRENCH);
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> node = new HashMap<>();
        node.put("both", texts("fr", "Bonjour", "en", "Hello", "pt", "Olá"));
        node.put("english", texts("en", "Hello", "pt", "Olá"));
        node.put("portuguese", texts("pt", "Olá"));
        node.put("plain", "Plain");
        node.put("number", 3L);
        FirebaseUtils.getFirebase(context).child("texts").setValue(node);

        // The anonymous listener can only write to an effectively final local, so a one-element
        // array holds the snapshot it receives.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseUtils.getFirebase(context).child("texts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener's callback is queued on the main looper. Running the looper here delivers
        // it; without that, read[0] would still be null at the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bonjour", FirebaseUtils.getDataSnapshotText(context, read[0], "both"));
        assertEquals("Hello", FirebaseUtils.getDataSnapshotText(context, read[0], "english"));
        assertEquals("Olá", FirebaseUtils.getDataSnapshotText(context, read[0], "portuguese"));
        assertEquals("Plain", FirebaseUtils.getDataSnapshotText(context, read[0], "plain"));
        // A numeric child is not turned into text: 3L gives null rather than "3".
        assertNull(FirebaseUtils.getDataSnapshotText(context, read[0], "number"));
        assertNull(FirebaseUtils.getDataSnapshotText(context, read[0], "missing"));
    }
}
