/*
 * Copies the programming items of one menu entry from the Firebase Realtime Database into local
 * storage through ControllerPrograming. loadProgramming first reads every child under
 * contentData/items once and saves them in bulk. When that save completes, or when parsing fails,
 * it attaches a child listener that keeps adding, updating and deleting single items. Each save or
 * delete is reported through ResultLoadProgramming.savedItems with the count handled: once for the
 * bulk load, then once for each child saved or removed.
 */
package br.com.qx3.sunset.helper.programming;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class HelperProgramming {

    public interface ResultLoadProgramming {
        void savedItems(int nItems);

        void onFail(@NonNull String message);
    }

    private Context context;
    private ControllerPrograming controllerPrograming;
    /**
     * Holds the most recent child listener so that a later subscription can detach it before
     * attaching a new one.
     */
    private ChildEventListener programmingObserver;

    public HelperProgramming(@NonNull Context context) {
        this.context = context;
        this.controllerPrograming = new ControllerPrograming(context);
    }

    /**
     * Items that fail to parse are skipped with no callback; each saved item is reported as a
     * count of one.
     */
    private void saveItem(@NonNull MenuItem menuItem, List<Plenary> plenaries, @NonNull DataSnapshot dataSnapshot, @NonNull ResultLoadProgramming callback) {
        Programming programming = controllerPrograming.parseProgrammingItem(menuItem, dataSnapshot, plenaries);
        if (programming != null) {
            controllerPrograming.saveProgrammingItem(programming, false);
            callback.savedItems(1);
        }
    }

    /**
     * The child key serves as the programming id, and the deletion is reported as one handled item
     * through savedItems.
     */
    private void deleteItem(@NonNull String programingId, @NonNull ResultLoadProgramming callback) {
        controllerPrograming.deleteProgrammingItem(programingId);
        callback.savedItems(1);
    }

    private ChildEventListener createObserver(@NonNull final MenuItem menuItem, final List<Plenary> plenaries, @NonNull final ResultLoadProgramming callback) {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                saveItem(menuItem, plenaries, dataSnapshot, callback);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                saveItem(menuItem, plenaries, dataSnapshot, callback);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                deleteItem(dataSnapshot.getKey(), callback);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        };
    }

    public void loadProgramming(@NonNull MenuItem menuItem, List<Plenary> plenaries, @NonNull ResultLoadProgramming callback) {
        DatabaseReference firebaseRef = FirebaseUtils.getFirebase(context);
        // For example, a contentData of menu/abc gives the reference menu/abc/items.
        firebaseRef = firebaseRef.child(menuItem.contentData + "/items");
        addListenerForSingleValueEvent(firebaseRef, menuItem, plenaries, callback);
    }

    private void addChildEventListener(@NonNull final DatabaseReference firebaseRef, @NonNull final MenuItem menuItem, final List<Plenary> plenaries, @NonNull final ResultLoadProgramming callback) {
        if (programmingObserver != null) {
            firebaseRef.removeEventListener(programmingObserver);
        }
        programmingObserver = createObserver(menuItem, plenaries, callback);
        // Firebase calls onChildAdded for every child already at the path when the listener
        // attaches, so items stored by the bulk load are parsed and saved again one at a time.
        firebaseRef.addChildEventListener(programmingObserver);
    }

    private void addListenerForSingleValueEvent(@NonNull final DatabaseReference firebaseRef, @NonNull final MenuItem menuItem, final List<Plenary> plenaries, @NonNull final ResultLoadProgramming callback) {
        firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final List<Programming> items = controllerPrograming.parseProgrammingList(menuItem, dataSnapshot, plenaries);

                if (items != null) {
                    // The child listener is attached only in this completion callback, after the
                    // bulk save finishes, so live updates start once the initial list is stored.
                    controllerPrograming.savePrograming(menuItem, items, plenaries, new Runnable() {
                        @Override
                        public void run() {
                            callback.savedItems(items.size());
                            addChildEventListener(firebaseRef, menuItem, plenaries, callback);
                        }
                    });
                } else {
                    // Even when parsing fails, the live listener is still attached, so later child
                    // events can fill the local store item by item.
                    callback.onFail(context.getString(R.string.message_on_erro));
                    addChildEventListener(firebaseRef, menuItem, plenaries, callback);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // If the initial read is cancelled, no child listener is attached, and syncing
                // stops with this failure.
                callback.onFail(firebaseError.getMessage());
            }
        });
    }

}
