/*
 * Loads the current user's personal schedule for the selected event from the realtime database and
 * stores each programming entry locally through the schedule controller. loadMySchedule listens on
 * the user's calendar node. On every snapshot it clears the stored schedule for the menu item,
 * then hands each child to loadItem, which only follows entries whose type is PROGRAMMING.
 * saveProgramming reads the event's plenaries once, then the referenced content item once, maps
 * the parsed programming to a schedule record and saves it. Each entry reports back through a
 * LoadedService, and a shared countdown calls the caller's callback once every entry of a snapshot
 * has reported.
 */
package br.com.qx3.sunset.service.firebase.my_schedule;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.Map;

import org.modelmapper.ModelMapper;

public class FirebaseServiceMySchedule {

    private ControllerMySchedule controllerMySchedule;
    private ControllerPrograming controllerPrograming;
    private ControllerPlenary controllerPlenary;
    private ControllerUser controllerUser;
    private Context context;

    public FirebaseServiceMySchedule(Context context) {
        controllerMySchedule = new ControllerMySchedule(context);
        controllerPrograming = new ControllerPrograming(context);
        controllerUser = new ControllerUser(context);
        controllerPlenary = new ControllerPlenary(context);
        this.context = context;
    }

    /**
     * The listener stays registered, so this runs again on each change to the node. The caller's
     * loadedFinish can therefore be called once per snapshot, not once in total. The path is built
     * from tenant, selected event and user id, all read when this method is called.
     */
    public void loadMySchedule(final MenuItem menuItem, final LoadedService loadedService) {

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        String tenantId = BuildConfigUtils.getTenantId(context);
        String eventId = controllerMySchedule.getSelectedEventId();
        String userId = controllerUser.getUserId();

        firebase = firebase.child("/contentDataCalendar/" + tenantId + "/" + eventId + "/" + userId);
        firebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                // Clearing first means entries removed remotely also disappear locally; the
                // remaining children are then saved again one by one.
                controllerMySchedule.clearMySchedule(menuItem);

                if (!dataSnapshot.exists()) loadedService.loadedFinish();
                else {
                    // A one-element array lets the anonymous callback decrement it. With 3
                    // children it starts at 3, and the caller is told only on the third report.
                    // Every path through loadItem and saveProgramming reports exactly once per
                    // child, and the countdown relies on that.
                    final long[] pending = {dataSnapshot.getChildrenCount()};
                    LoadedService itemLoaded = new LoadedService() {
                        @Override
                        public void loadedFinish() {
                            if (--pending[0] == 0) loadedService.loadedFinish();
                        }
                    };
                    for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) loadItem(menuItem, childSnapshot, itemLoaded);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read still calls the caller's callback, so whatever waits on it is
                // not left waiting.
                loadedService.loadedFinish();
            }
        });
    }

    /**
     * The entry's key becomes the item id, and its contentId names the content node to read.
     * Entries with an empty type, or any type other than PROGRAMMING (compared ignoring case),
     * count as done without being saved.
     */
    private void loadItem(MenuItem menuItem, DataSnapshot childSnapshot, LoadedService loadedService) {

        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();

        String type = (String) value.get("type");
        String contentId = (String) value.get("contentId");
        String itemId = childSnapshot.getKey();

        if (!TextUtils.isEmpty(type)) {

            if (type.equalsIgnoreCase(MyScheduleProgramming.TYPE.PROGRAMMING.name()))
                saveProgramming(menuItem, contentId, itemId, loadedService);
            else loadedService.loadedFinish();

        } else loadedService.loadedFinish();

    }

    /**
     * Makes two chained single reads. The plenaries under plenaries/tenant/event come first,
     * because parsing the programming item needs that list; the item itself at
     * contentId/items/itemId comes second. A cancel at either step still reports completion, so
     * the countdown can reach zero.
     */
    private void saveProgramming(final MenuItem menuItem, final String contentId, final String itemId, final LoadedService loadedService) {

        DatabaseReference firebase     = FirebaseUtils.getFirebase(context);
        String path                    = "plenaries/" + BuildConfigUtils.getTenantId(context) + "/" + menuItem.eventId;
        final DatabaseReference firebasePlenaries    = firebase.child(path);
        final DatabaseReference firebaseContentItem  = firebase.child(contentId + "/items/" + itemId);

        firebasePlenaries.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                final List<Plenary> plenaries = controllerPlenary.parsePlenaries(menuItem.eventId, snapshot);

                firebaseContentItem.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot childSnapshot) {

                        MyScheduleProgramming mySchedule = parseProgrammingItem(menuItem, plenaries, childSnapshot);

                        // Only items that map to a programming with a non-empty id are saved.
                        // loadedFinish is reported once per entry, whether or not it was saved.
                        if (mySchedule != null && !TextUtils.isEmpty(mySchedule.programmingId)) {
                            mySchedule.type = MyScheduleProgramming.TYPE.PROGRAMMING.name();
                            mySchedule.contentId = contentId;
                            controllerMySchedule.saveMySchedule(mySchedule, false);
                        }
                        loadedService.loadedFinish();
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        loadedService.loadedFinish();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                loadedService.loadedFinish();
            }
        });

    }

    /**
     * Delegates parsing to the programming controller and copies the matching fields into a
     * schedule record with ModelMapper. Returns null when the controller returns null.
     */
    private MyScheduleProgramming parseProgrammingItem(MenuItem menuItem, List<Plenary> plenaries, DataSnapshot childSnapshot) {
        Programming programming = controllerPrograming.parseProgrammingItem(menuItem, childSnapshot, plenaries);
        return  (programming != null) ? new ModelMapper().map(programming, MyScheduleProgramming.class) : null;
    }

    /**
     * Completion callback. loadMySchedule uses it both for each entry and for the caller's overall
     * result.
     */
    public interface LoadedService {
        void loadedFinish();
    }
}
