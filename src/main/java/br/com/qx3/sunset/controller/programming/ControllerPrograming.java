/*
 * Turns Firebase snapshots into Programming records, keeps them in the local ORM tables and reads
 * them back for the schedule screens. parseProgrammingList and parseProgrammingItem build items
 * and drop those whose plenary names match none of the given plenaries. savePrograming then
 * replaces the stored rows for a content, or saveProgramingSpeaker those for a speakerId, on a
 * background thread in the first case. The pendingSchedule flag links these paths: flagged rows
 * survive bulk deletes and are not overwritten unless saveProgrammingItem is forced, and
 * setPendingScheduled and removePendingScheduled switch it. Read paths filter by content, day,
 * question flag or plenary, and time helpers pick the current items and day.
 */
package br.com.qx3.sunset.controller.programming;

import com.orm.util.NamingHelper;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilter;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ControllerPrograming extends ControllerDefault {

    public ControllerPrograming(Context context) {
        super(context);
    }

    /**
     * Saves programming first and plenaries second, on a new thread. A failure in either save is
     * printed and swallowed, and runnable still runs afterwards on that worker thread, not on the
     * caller's. Both saves read menuItem, so a null menuItem ends in the catch.
     */
    public void savePrograming(final MenuItem menuItem, final List<Programming> programing, final List<Plenary> plenaries, final Runnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (programing != null) {
                        saveProgramingList(menuItem, programing);
                    }
                    if (plenaries != null) {
                        savePlenaries(menuItem.eventId, plenaries);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, unlike savePrograming. A null list does nothing, so the
     * speaker's existing rows stay in place.
     */
    public void saveProgramingSpeaker(final String speakerId, final List<Programming> programing) {
        if (programing != null) {
            try {
                saveProgramingListSpeaker(speakerId, programing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes this content's rows except those with pending_schedule stored as 1, then saves the
     * new list. saveProgrammingItem finds the kept pending rows by programmingId and leaves them
     * unchanged.
     */
    private void saveProgramingList(MenuItem menuItem, List<Programming> programing) {
        String[] qr = new String[]{menuItem.contentId, String.valueOf(1)};
        String fields = "content_id = ? and pending_schedule != ?";
        Programming.deleteAll(Programming.class, fields, qr);
        saveProgramingList(programing);
    }

    private void saveProgramingListSpeaker(String speakerId, List<Programming> programing) {
        String tableName = NamingHelper.toSQLName(Programming.class);
        // Removes non-pending rows whose comma-separated speaker_ids has speakerId as a whole entry.
        String delete = "DELETE FROM " + tableName + " where (',' || speaker_ids || ',') LIKE ? ESCAPE '\\' and pending_schedule != ?";
        Programming.executeQuery(delete, speakerIdPattern(speakerId), String.valueOf(1));
        saveProgramingList(programing);
    }

    /**
     * Builds a LIKE pattern that matches speakerId only as one whole entry of a comma list. For
     * "a_1" the escaped text is "a\_1" and the result is "%,a\_1,%", which matches ",b,a_1," but
     * not ",a_12,". The backslash is escaped first so the escapes added for % and _ are not
     * doubled. String.valueOf turns a null id into the text "null".
     */
    private static String speakerIdPattern(String speakerId) {
        String escaped = String.valueOf(speakerId).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return "%," + escaped + ",%";
    }

    private void saveProgramingList(List<Programming> programing) {
        for (Programming p : programing) {
            saveProgrammingItem(p, false);
        }
    }

    /**
     * Upserts by programmingId. When a stored row exists, its ORM id is copied onto the new object
     * so save() updates that row instead of inserting a duplicate. A stored row with
     * pendingSchedule set blocks the update unless force is true, and with no stored row the item
     * is inserted.
     */
    public void saveProgrammingItem(Programming programmingItem, boolean force) {
        Programming p = getProgramingItem(programmingItem.programmingId);
        if (p != null) {
            if (!p.pendingSchedule || force) {
                programmingItem.setId(p.getId());
            } else {
                return;
            }

        }
        programmingItem.save();
    }

    /**
     * Removes every row with this programmingId, pending or not.
     */
    public void deleteProgrammingItem(@NonNull String itemId) {
        Programming.deleteAll(Programming.class, "programming_id = ?", itemId);
    }

    /**
     * Returns the first matching row, or null for a null or empty id or when nothing matches.
     */
    public Programming getProgramingItem(String programingId) {
        Programming programming = null;
        if (!TextUtils.isEmpty(programingId)) {
            List<Programming> items = Programming.find(Programming.class, "programming_id = ?", programingId);
            if (items != null && items.size() > 0) {
                programming = items.get(0);
            }
        }
        return programming;
    }

    private void savePlenaries(String eventId, List<Plenary> plenaries) {
        ControllerPlenary controllerPlenary = new ControllerPlenary(context);
        controllerPlenary.savePlenaries(eventId, plenaries);
    }

    /**
     * Lists the distinct day labels for one content, ordered by start_date, optionally only items
     * with has_question = 1. The constant "0 AS ID" gives each result row an id column, so rows
     * map onto Programming with only day filled. Rows with an empty day are skipped.
     */
    public List<ProgrammingFilterDay> getDaysV2(MenuItem menuItem, boolean filterQuestion) {

        List<ProgrammingFilterDay> days = new ArrayList<>();
        if (menuItem != null) {
            String[] qr;
            String fields;
            if (filterQuestion) {
                qr = new String[]{menuItem.contentId, String.valueOf(1)};
                fields = " content_id = ? and has_question = ?";
            } else {
                qr = new String[]{menuItem.contentId};
                fields = " content_id = ? ";
            }

            String tableName = NamingHelper.toSQLName(Programming.class);
            String select = "SELECT DISTINCT 0 AS ID, day FROM " + tableName + " where " + fields + " ORDER BY start_date";
            List<Programming> items = Programming.findWithQuery(Programming.class, select, qr);
            if (items != null && items.size() > 0) {
                for (Programming p : items) {
                    if (!TextUtils.isEmpty(p.day)) {
                        days.add(new ProgrammingFilterDay(context, p.day));
                    }
                }
            }

        }
        return days;
    }

    /**
     * True only when now lies strictly between start and end, with the seconds and milliseconds of
     * now cleared. For an item from 10:00 to 11:00, 10:00:30 becomes 10:00, which is not after the
     * start, so the item counts as current from 10:01 through 10:59. Dates that cannot be parsed
     * give false.
     */
    public boolean currentItem(Programming programmingItem) {
        boolean isCurrent = false;
        Calendar current = Calendar.getInstance();
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);

        Calendar startDate = DateUtils.convertStringToDate(programmingItem.startDate);
        Calendar endDate = DateUtils.convertStringToDate(programmingItem.endDate);
        if (startDate != null && endDate != null) {
            if (startDate.before(current) && endDate.after(current)) {
                isCurrent = true;
            }
        }
        return isCurrent;
    }

    /**
     * Returns positions in the given list, not ids. For example, the result is [2, 3] when only
     * the third and fourth items span the current time.
     */
    public List<Integer> getCurrentItems(List<Programming> programmings) {
        List<Integer> items = new ArrayList<>();
        if (programmings != null) {
            for (int i = 0; i < programmings.size(); i++) {
                Programming programmingItem = programmings.get(i);
                if (currentItem(programmingItem)) {
                    items.add(i);
                }
            }
        }
        return items;
    }

    /**
     * Matches speakerId as a whole entry of speaker_ids. Unlike the speaker delete, this also
     * returns pending rows.
     */
    public List<Programming> getSpeakerPrograming(String speakerId) {
        String tableName = NamingHelper.toSQLName(Programming.class);
        String select = "SELECT * FROM " + tableName + " where (',' || speaker_ids || ',') LIKE ? ESCAPE '\\' ORDER BY start_date";
        List<Programming> items = Programming.findWithQuery(Programming.class, select, speakerIdPattern(speakerId));
        return items;
    }

    /**
     * Uses the base class's selected event id as the content_id when isEventId is true or menuItem
     * is null. filterPlenaries then narrows the rows, and each kept item gets its plenaries list
     * resolved from its plenary text.
     */
    public List<Programming> getPrograming(MenuItem menuItem, boolean isEventId, List<Plenary> plenaries, String daySelected, boolean filterQuestion) {
        String contentId;
        if (menuItem != null && !isEventId) {
            contentId = menuItem.contentId;
        } else {
            contentId = getSelectedEventId();
        }
        ProgrammingFilter programmingFilter = new ProgrammingFilter("content_id", contentId, plenaries, daySelected, filterQuestion);
        List<Programming> items = filterPlenaries(plenaries, Programming.find(Programming.class, programmingFilter.fields, programmingFilter.qr, null, "start_date", null));
        if (items != null && items.size() > 0) {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            for (Programming item : items) {
                List<Plenary> itemPlenaries = controllerPlenary.getPlenaries(item.plenary);
                item.plenaries = itemPlenaries;
            }
        }
        return items;
    }

    /**
     * Keeps items whose comma-separated plenary field holds one of the given plenary ids as a
     * whole entry, ignoring case, and drops items with an empty plenary. With ids [p1], "P2,P1" is
     * kept and "P12" is dropped. A null or empty plenaries list returns items unchanged.
     */
    private List<Programming> filterPlenaries(List<Plenary> plenaries, List<Programming> items) {
        List<Programming> filterItems;
        if (plenaries == null || plenaries.size() == 0) {
            filterItems = items;
        } else {
            filterItems = new ArrayList<>();
            List<String> plenariesIds = new ArrayList<>();
            for (Plenary p : plenaries) {
                plenariesIds.add(p.plenaryId.toUpperCase());
            }
            for (Programming item : items) {
                if (!TextUtils.isEmpty(item.plenary)) {
                    String[] pIds = item.plenary.toUpperCase().split(",");
                    for (String id : pIds) {
                        if (plenariesIds.contains(id.toUpperCase())) {
                            filterItems.add(item);
                            break;
                        }
                    }
                }
            }
        }
        return filterItems;
    }


    /**
     * Allows the item when it names no plenary or when plenaries is null. Otherwise one plenary id
     * must appear anywhere in the text as a substring, ignoring case, unlike the whole-entry match
     * in filterPlenaries. An empty list gives false.
     */
    private boolean hasProgrammingPermission(String plenariesId, List<Plenary> plenaries) {
        boolean programmingPermission;
        if (TextUtils.isEmpty(plenariesId) || plenaries == null) {
            programmingPermission = true;
        } else {
            programmingPermission = false;
            for (Plenary p : plenaries) {
                if (plenariesId.toUpperCase().contains(p.plenaryId.toUpperCase())) {
                    programmingPermission = true;
                    break;
                }
            }
        }
        return programmingPermission;
    }

    /**
     * Leaves out items that fail to parse or fail the plenary check, so the result can be shorter
     * than the snapshot's children.
     */
    public List<Programming> parseProgrammingList(MenuItem menuItem, DataSnapshot value, List<Plenary> plenaries) {
        List<Programming> programmings = new ArrayList<>();
        for (DataSnapshot child : value.getChildren()) {
            Programming programming = parseProgrammingItem(menuItem, child, plenaries);
            if (programming != null) {
                programmings.add(programming);
            }
        }
        return programmings;
    }

    /**
     * Returns null on any exception, such as a value that is not a map or a field of another type,
     * or when the plenary check refuses the item. Each Boolean flag is set only when its key is
     * present, so absent keys keep the Programming defaults.
     */
    public Programming parseProgrammingItem(MenuItem menuItem, DataSnapshot child, List<Plenary> plenaries) {
        Programming programming;
        try {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            Map<String, Object> value = (Map<String, Object>) child.getValue();

            programming = new Programming();

            // The permission check below runs on the names from parsePlenaryName, not on these
            // ids.
            programming.plenariesId = FirebaseUtils.getDataSnapshotListText(context, child, "plenary");
            programming.plenary = controllerPlenary.parsePlenaryName(programming.plenariesId);
            if (hasProgrammingPermission(programming.plenary, plenaries)) {
                programming.programmingId = child.getKey();
                programming.title = FirebaseUtils.getDataSnapshotText(context, child, "title");
                programming.description = FirebaseUtils.getDataSnapshotText(context, child, "description");
                programming.descriptionHTML = FirebaseUtils.getDataSnapshotText(context, child, "descriptionHtml");
                programming.event = menuItem.eventId;
                programming.customDate = (String) value.get("customDate");
                programming.startDate = (String) value.get("startDate");
                programming.endDate = (String) value.get("endDate");
                programming.coverUrl = (String) value.get("coverUrl");
                programming.local = FirebaseUtils.getDataSnapshotText(context, child, "local");

                if (value.containsKey("coverEffect")) {
                    programming.coverEffect = (Boolean) value.get("coverEffect");
                }

                if (value.containsKey("hasQuestion")) {
                    programming.hasQuestion = (Boolean) value.get("hasQuestion");
                }

                if (value.containsKey("hasSchedule")) {
                    programming.hasSchedule = (Boolean) value.get("hasSchedule");
                }

                if (value.containsKey("hideSeeMore")) {
                    programming.hideSeeMore = (Boolean) value.get("hideSeeMore");
                }

                programming.avatarUrl = (String) value.get("avatarUrl");
                programming.startDate = (String) value.get("startDate");
                programming.contentId = menuItem.contentId;

                // Needs startDate already set; this day label is the value getDaysV2 later groups
                // by.
                programming.day = DateUtils.formatDate(context, programming.startDate);
                programming.hour = DateUtils.getFormattedHour(context, programming.startDate, programming.endDate, programming.customDate);
                programming.scheduled = isScheduled(value);

                programming.headerText = DateUtils.formatDateFull(context, programming.startDate);
                // Stored in the "a,b,c" form that speakerIdPattern matches against.
                programming.speakerIds = parseSpeakerIds(value);

                // Header id is the start of the item's day
                Calendar calendar = DateUtils.convertStringToDate(programming.startDate);
                if (calendar != null) {
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    programming.headerId = calendar.getTimeInMillis();
                }
            } else {
                programming = null;
            }
        } catch (Exception e) {
            programming = null;
        }

        return programming;
    }

    /**
     * Joins the speakers into "a,b,c" and cuts off the final separator. A missing or empty list
     * gives "".
     */
    private String parseSpeakerIds(Map<String, Object> value) {
        String ids = "";
        String sep = ",";
        if (value.containsKey("speakers")) {
            List<String> speakers = (List<String>) value.get("speakers");
            if (speakers != null && speakers.size() > 0) {
                for (String s : speakers) {
                    ids += s + sep;
                }
                ids = ids.substring(0, ids.length() - sep.length());
            }
        }
        return ids;
    }

    /**
     * True when the current user's id appears in the item's queue list, ignoring case.
     */
    private boolean isScheduled(Map<String, Object> value) {
        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();
        if (value.containsKey("queue") && value.get("queue") != null) {
            List<String> ids = (List<String>) value.get("queue");
            if (ids != null) {
                for (String id : ids) {
                    if (userId.equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the flag so saveProgramingList and saveProgramingListSpeaker keep this row, and
     * saveProgrammingItem without force skips it. Unknown ids are ignored.
     */
    public void setPendingScheduled(String programmingId) {
        Programming programming = getProgramingItem(programmingId);
        if (programming != null) {
            programming.pendingSchedule = true;
            programming.save();
        }
    }

    /**
     * Clears the flag so the next refresh may replace or delete the row.
     */
    public void removePendingScheduled(String programmingId) {
        Programming programming = getProgramingItem(programmingId);
        if (programming != null) {
            programming.pendingSchedule = false;
            programming.save();
        }
    }

    public void updateProgrammingItem(Programming programmingItem) {
        programmingItem.save();
    }

    /**
     * Compares each day's 23:59 with the start of today (only hour and minute are cleared) and
     * returns the first day not yet over. Days [yesterday, today, tomorrow] give 1. When all days
     * are past, the result is the last index, which is -1 for an empty list.
     */
    public int getCurrentProgrammingDay(List<ProgrammingFilterDay> days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);

        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).date != null) {
                Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTime(days.get(i).date);
                dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
                dayCalendar.set(Calendar.MINUTE, 59);

                if (dayCalendar.compareTo(c) >= 0) {
                    return i;
                }
            }
        }
        return days.size() - 1;
    }
}
