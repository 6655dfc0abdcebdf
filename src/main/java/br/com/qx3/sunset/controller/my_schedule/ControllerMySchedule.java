/*
 * Keeps the user's personal schedule entries in step with the programming records handled by
 * ControllerPrograming. It also answers queries for days and scheduled items by event and type.
 * setPendingScheduled, addScheduleProgrammingItem and cancelScheduleProgrammingItem set
 * pendingSchedule on both the programming record and the schedule entry, and
 * removePendingScheduled clears it on both. getMySchedulePending lists pending entries.
 * saveMySchedule matches rows by programmingId and skips a pending row unless forced, and
 * clearMySchedule keeps pending rows, so changes not yet confirmed survive incoming data. Reads
 * resolve each item's plenaries through ControllerPlenary and then filter them by the chosen
 * plenaries.
 */
package br.com.qx3.sunset.controller.my_schedule;

import com.orm.util.NamingHelper;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;

import java.util.ArrayList;
import java.util.List;

import org.modelmapper.ModelMapper;

public class ControllerMySchedule extends ControllerDefault {

    public ControllerMySchedule(Context context) {
        super(context);
    }


    public void clearMySchedule(MenuItem cellItem) {
        // Deletes only the event's entries not stored as pending (1).
        MyScheduleProgramming.deleteAll(MyScheduleProgramming.class, "content_id = ? and pending_schedule != ?", cellItem.contentId, String.valueOf(1));
    }

    public void saveMySchedule(MyScheduleProgramming item, boolean forceUpdate) {
        // Matching is by programmingId, not by row id. An empty programmingId finds no row, so a
        // new row is inserted.
        MyScheduleProgramming oldItem = getMyScheduleItem(item.programmingId);
        if (oldItem != null) {
            // a pending local change is only overwritten when forced
            if (oldItem.pendingSchedule && !forceUpdate) {
                return;
            }
            // Reusing the old row id makes save() update that row instead of inserting a
            // duplicate.
            item.setId(oldItem.getId());
        }
        Log.d("ITEM1_MINHA_AGENDA", item.programmingId + " - " + item.scheduled);
        item.save();
    }

    private MyScheduleProgramming getMyScheduleItem(String programingId) {
        MyScheduleProgramming myScheduleProgramming = null;
        if (!TextUtils.isEmpty(programingId)) {
            List<MyScheduleProgramming> all = MyScheduleProgramming.find(MyScheduleProgramming.class, "programming_id = ?", programingId);
            myScheduleProgramming = (all != null && all.size() > 0) ? all.get(0) : null;
        }
        return myScheduleProgramming;
    }

    public List<String> getDays(MenuItem cellItem, String type) {
        List<String> days = new ArrayList<>();
        if (cellItem != null) {
            String tableName = NamingHelper.toSQLName(MyScheduleProgramming.class);
            // Only the distinct day column is selected, so each returned object carries just day.
            // Empty days are skipped, and a null cellItem gives an empty list.
            List<MyScheduleProgramming> items = MyScheduleProgramming.findWithQuery(MyScheduleProgramming.class, "SELECT DISTINCT day FROM " + tableName + " where event = ? and type = ? ORDER BY start_date", cellItem.eventId, type);
            if (items != null && items.size() > 0) {
                for (MyScheduleProgramming s : items) {
                    if (!TextUtils.isEmpty(s.day)) {
                        days.add(s.day);
                    }
                }
            }
        }
        return days;
    }

    public List<MyScheduleProgramming> getMySchedule(MenuItem cellItem, List<Plenary> plenaries, String daySelected, String type) {
        // Returns only scheduled items of this type for the event, ordered by start date and
        // restricted to the given plenaries. Each item gets its plenaries resolved from its plenary field.
        List<MyScheduleProgramming> itemsAux = MyScheduleProgramming.find(MyScheduleProgramming.class, "type = ? and scheduled = ? and event = ?", new String[]{type, String.valueOf(1), cellItem.eventId}, null, "start_date", null);
        if (itemsAux != null && itemsAux.size() > 0) {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            for (MyScheduleProgramming item : itemsAux) {
                // item.plenary holds the plenary ids as a comma-separated string.
                item.plenaries = controllerPlenary.getPlenaries(item.plenary);
            }
            // Filtering only runs when the query returned items. An empty or null result is
            // returned as it is.
            itemsAux = filterPlenaries(plenaries, itemsAux);
        }
        return itemsAux;
    }

    private List<MyScheduleProgramming> filterPlenaries(List<Plenary> plenaries, List<MyScheduleProgramming> items) {
        List<MyScheduleProgramming> myScheduleProgrammingList;

        // A null or empty plenary selection disables filtering and returns the same list.
        if (plenaries != null && plenaries.size() != 0) {

            myScheduleProgrammingList = new ArrayList<>();
            List<String> plenariesIds = new ArrayList<>();

            for (Plenary plenary : plenaries) {
                plenariesIds.add(plenary.plenaryId);
            }


            for (MyScheduleProgramming item : items) {
                if (!TextUtils.isEmpty(item.plenary)) {
                    // Example: item.plenary "3,7" with selected ids [7] keeps the item. The parts
                    // are not trimmed, so "3, 7" would not match "7".
                    String[] pIds = item.plenary.split(",");
                    for (String id : pIds) {

                        if (plenariesIds.contains(id)) {
                            myScheduleProgrammingList.add(item);
                        }
                    }
                }
            }

        } else {
            myScheduleProgrammingList = items;
        }
        return myScheduleProgrammingList;
    }

    public List<MyScheduleProgramming> getMySchedulePending() {
        // Pending flags are stored as 1.
        return MyScheduleProgramming.find(MyScheduleProgramming.class, " pending_schedule = ?", String.valueOf(1));
    }

    public void setPendingScheduled(String programmingId) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        // The programming record is always marked. The schedule entry is marked only if one
        // exists.
        controllerPrograming.setPendingScheduled(programmingId);

        MyScheduleProgramming myScheduleProgramming = getMyScheduleItem(programmingId);
        if (myScheduleProgramming != null) {
            myScheduleProgramming.pendingSchedule = true;
            myScheduleProgramming.save();
        }

    }

    public void removePendingScheduled(String programmingId) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        // Clears the pending mark on both records, mirroring setPendingScheduled.
        controllerPrograming.removePendingScheduled(programmingId);


        MyScheduleProgramming myScheduleProgramming = getMyScheduleItem(programmingId);
        if (myScheduleProgramming != null) {
            myScheduleProgramming.pendingSchedule = false;
            myScheduleProgramming.save();
        }
    }

    public void addScheduleProgrammingItem(Programming programmingItem) {

        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        // The programming record is saved before the schedule entry is derived from it.
        controllerPrograming.saveProgrammingItem(programmingItem, true);

        ModelMapper mapper = new ModelMapper();
        // ModelMapper copies the properties that match by name into a new MyScheduleProgramming.
        MyScheduleProgramming myScheduleProgrammingItem = mapper.map(programmingItem, MyScheduleProgramming.class);
        if (myScheduleProgrammingItem != null) {
            myScheduleProgrammingItem.type = MyScheduleProgramming.TYPE.PROGRAMMING.name();
            myScheduleProgrammingItem.scheduled = true;
            myScheduleProgrammingItem.pendingSchedule = true;
            // Drops any row id copied from the Programming object. saveMySchedule then reuses the
            // row matched by programmingId or inserts a new one.
            myScheduleProgrammingItem.setId(null);
            // Forced, so it replaces even an entry that is already pending.
            saveMySchedule(myScheduleProgrammingItem, true);
        }

    }

    public void cancelScheduleProgrammingItem(MyScheduleProgramming item) {

        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        // Without a matching programming record, nothing is cancelled, not even the schedule
        // entry.
        Programming programmingItem = controllerPrograming.getProgramingItem(item.programmingId);
        if (programmingItem != null) {

            cancelScheduleProgrammingItem(programmingItem);
        }
    }


    public void cancelScheduleProgrammingItem(Programming programmingItem) {
        // A cancel is stored as scheduled false with pending true. The entry stays in
        // getMySchedulePending and survives clearMySchedule, but getMySchedule (scheduled = 1) no
        // longer returns it.
        programmingItem.pendingSchedule = true;
        programmingItem.scheduled = false;

        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        controllerPrograming.saveProgrammingItem(programmingItem, true);


        MyScheduleProgramming myScheduleProgrammingItem = getMyScheduleItem(programmingItem.programmingId);
        if (myScheduleProgrammingItem != null) {
            myScheduleProgrammingItem.pendingSchedule = true;
            myScheduleProgrammingItem.scheduled = false;
            // Forced, because the matched row is now pending and an unforced save would return
            // early.
            saveMySchedule(myScheduleProgrammingItem, true);
        }

    }
}
