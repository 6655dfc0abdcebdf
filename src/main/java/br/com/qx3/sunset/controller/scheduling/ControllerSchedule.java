/*
 * Stores, loads and presents the time slots (schedules) of a scheduling option, along with the
 * users booked or queued on each slot. Server JSON enters through parseSchedules/parseSchedule, is
 * written locally by saveSchedules/saveSchedule, and is read back by getSchedules, which
 * reattaches each slot's users from ControllerScheduleUsers. getScheduleAdapterItems turns the
 * stored slots into display items, choosing colours, icons and titles from the slot's capacity,
 * queue flag and the current user's bookings. Saving a slot's users always happens before saving
 * the slot itself.
 */
package br.com.qx3.sunset.controller.scheduling;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleAdapterItem;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerSchedule extends ControllerDefault {

    public ControllerSchedule( Context context ) {
        super(context);
    }

    /**
     * Replaces every stored slot of the option: old rows for scheduleOptionId are deleted first,
     * so a null or empty list leaves the option with no slots.
     */
    public void saveSchedules ( String scheduleOptionId, List<Schedule> schedules ) {
        Schedule.deleteAll(Schedule.class, "schedule_option_id = ?", scheduleOptionId);

        if (schedules != null && schedules.size() > 0) {
            for (Schedule s : schedules) {
                saveSchedule(s);
            }
        }
    }

    /**
     * Because saveSchedules deletes the option's rows before calling this, the lookup below can
     * only match a slot stored under a different option id.
     */
    public void saveSchedule ( Schedule schedule ) {
        try {
            // getSchedule also loads the slot's users as a side effect. Copying the found row's id
            // ties this save to the existing row with the same scheduleId.
            Schedule s = getSchedule(schedule.scheduleId);
            if (s != null) {
                schedule.setId(s.getId());
            }

            // The slot's users are replaced before the slot row is written. If anything throws,
            // the exception is only printed and the slot itself is not saved.
            ControllerScheduleUsers controllerScheduleUsers = new ControllerScheduleUsers(context);
            controllerScheduleUsers.saveScheduleUsers(schedule.scheduleId, schedule.scheduleUsers);

            if (!TextUtils.isEmpty(schedule.startDate)) {
                Calendar cStartDate = DateUtils.convertStringToDate(schedule.startDate);
                if (cStartDate != null) {
                    schedule.startDateTime = cStartDate.getTimeInMillis();
                    // The day key is plain digit concatenation with the zero-based Calendar month.
                    // For 12 August 2015, MONTH is 7, giving "" + 2015 + 7 + 12 = "2015712".
                    schedule.scheduleDay = "" + cStartDate.get(Calendar.YEAR) + cStartDate.get(Calendar.MONTH) + cStartDate.get(Calendar.DAY_OF_MONTH);
                }
            }

            if (!TextUtils.isEmpty(schedule.endDate)) {
                Calendar cEndDate = DateUtils.convertStringToDate(schedule.endDate);
                if (cEndDate != null) {
                    schedule.endDateTime = cEndDate.getTimeInMillis();
                }
            }

            schedule.save();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared query for both lookups. field is inserted into the where clause as a column name, and
     * value is bound as its parameter. Rows come back ordered by the start_date column.
     */
    private List<Schedule> getSchedules ( String value, String field ) {
        String[] qr = {value};
        String fields = field + " = ? ";

        List<Schedule> schedules = Schedule.find(Schedule.class, fields, qr, null, "start_date", null);

        if (schedules != null) {
            ControllerScheduleUsers controllerScheduleUsers = new ControllerScheduleUsers(context);
            for (Schedule schedule : schedules) {
                // userCount is overwritten with the number of locally stored users, replacing the
                // UserCount value that parseSchedule read from the server.
                schedule.scheduleUsers = controllerScheduleUsers.getScheduleUsers(schedule.scheduleId);
                schedule.userCount = schedule.scheduleUsers.size();
            }
        }

        return schedules;
    }

    public Schedule getSchedule ( String scheduleId ) {
        List<Schedule> schedules = getSchedules(scheduleId, "schedule_id");

        if (schedules != null && schedules.size() > 0) {
            return schedules.get(0);
        }
        return null;
    }

    public List<Schedule> getSchedules ( String scheduleOptionId ) {
        return getSchedules(scheduleOptionId, "schedule_option_id");
    }

    /**
     * Slots whose conversion throws come back as null and are dropped, so the result may hold
     * fewer items than stored slots. It is never null.
     */
    public List<ScheduleAdapterItem> getScheduleAdapterItems ( String scheduleOptionId ) {
        List<Schedule> schedules = getSchedules(scheduleOptionId);
        List<ScheduleAdapterItem> scheduleAdapterItems = new ArrayList<ScheduleAdapterItem>();
        if (schedules != null && schedules.size() > 0) {
            for (Schedule s : schedules) {
                ScheduleAdapterItem scheduleAdapterItem = parseScheduleToScheduleAdapterItem(s);
                if (scheduleAdapterItem != null) {
                    scheduleAdapterItems.add(scheduleAdapterItem);
                }
            }
        }
        return scheduleAdapterItems;
    }

    /**
     * Returns null on any exception. The first matching branch decides the look: the user has a
     * non-queue booking (blue, cancel icon); free places remain (green); full with no queue
     * (gray); otherwise full with a queue (yellow). A queued user on a slot with free places
     * therefore gets the green look.
     */
    private ScheduleAdapterItem parseScheduleToScheduleAdapterItem( Schedule schedule ) {
        try {
            ScheduleAdapterItem scheduleAdapterItem = new ScheduleAdapterItem();
            Calendar startDate = DateUtils.convertStringToDate(schedule.startDate);
            Calendar endDate = DateUtils.convertStringToDate(schedule.endDate);
            scheduleAdapterItem.rangeDate = DateUtils.getHour(context, schedule.startDateTime) + " - " + DateUtils.getHour(context, schedule.endDateTime);
            // Free places exist only while the limit is strictly greater than the count. With
            // limit 10 and 10 users, available is false.
            scheduleAdapterItem.available = schedule.scheduleLimit > schedule.userCount;
            scheduleAdapterItem.id = schedule.scheduleId;
            // scheduled is true for any of the current user's rows, including a queue entry, which
            // is why the first branch below also requires !isQueued.
            scheduleAdapterItem.scheduled = scheduled(schedule.scheduleUsers);
            scheduleAdapterItem.hasQueue = schedule.hasQueue;
            scheduleAdapterItem.hasParticipant = schedule.hasParticipant;
            scheduleAdapterItem.hasExhibitor = schedule.hasExhibitor;
            scheduleAdapterItem.isQueued = isQueued(schedule.scheduleUsers);
            scheduleAdapterItem.description = context.getString(R.string.lbl_reserve, DateUtils.formatBetweenDates(context, startDate, endDate));
            if (startDate != null) {
                // The start is moved to 00:00:00 of its day, so every slot starting on the same
                // day shares one headerId for grouping under a date header.
                startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                scheduleAdapterItem.headerId = startDate.getTimeInMillis();
            }
            scheduleAdapterItem.headerText = DateUtils.formatDateFull(context, schedule.startDate);

            if (scheduleAdapterItem.scheduled && !scheduleAdapterItem.isQueued) {
                scheduleAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_blue);

                scheduleAdapterItem.title = context.getString(R.string.text_schedule_scheduled);
                scheduleAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_blue);

                scheduleAdapterItem.textIcon = context.getString(R.string.icon_schedule_cancel);
                scheduleAdapterItem.textIconColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_red);
                scheduleAdapterItem.drawableIconColor = R.drawable.bkg_programming_red;
            } else if (scheduleAdapterItem.available) {
                scheduleAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_green);

                scheduleAdapterItem.title = context.getString(R.string.text_schedule_available);
                scheduleAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_green);

                scheduleAdapterItem.textIcon = context.getString(R.string.icon_schedule_confirm);
                scheduleAdapterItem.textIconColor = Color.WHITE;
                scheduleAdapterItem.drawableIconColor = R.drawable.bkg_programming_green;
            } else if (!scheduleAdapterItem.available && !scheduleAdapterItem.hasQueue) {
                scheduleAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_gray);

                scheduleAdapterItem.title = context.getString(R.string.text_schedule_unavailable);
                scheduleAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_gray);

                scheduleAdapterItem.textIcon = context.getString(R.string.icon_schedule_confirm);
                scheduleAdapterItem.textIconColor = Color.WHITE;
                scheduleAdapterItem.drawableIconColor = R.drawable.bkg_programming_gray;
            } else {
                scheduleAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                scheduleAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                if (scheduleAdapterItem.isQueued) {
                    scheduleAdapterItem.textIcon = context.getString(R.string.icon_schedule_cancel);
                    scheduleAdapterItem.textIconColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                    scheduleAdapterItem.drawableIconColor = R.drawable.bkg_programming_yellow;
                } else {
                    scheduleAdapterItem.textIcon = context.getString(R.string.icon_schedule_confirm);
                    scheduleAdapterItem.textIconColor = Color.WHITE;
                    scheduleAdapterItem.drawableIconColor = R.drawable.bkg_programming_yellow_on;
                }
                scheduleAdapterItem.title = String.valueOf(schedule.userCount);
                // The plural label is used only for counts above 1, so 0 and 1 both take the
                // singular. For 10 users the title becomes "10 " followed by the plural string.
                if (schedule.userCount > 1) {
                    scheduleAdapterItem.title += " " + context.getString(R.string.text_schedule_peoples);
                } else {
                    scheduleAdapterItem.title += " " + context.getString(R.string.text_schedule_people);
                }
            }

            return scheduleAdapterItem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Relies on the mySchedule flag that ControllerScheduleUsers.saveScheduleUsers set when the
     * rows were stored. It does not compare user ids here.
     */
    private boolean scheduled ( List<ScheduleUser> scheduleUsers ) {
        if (scheduleUsers != null) {
            for (ScheduleUser scheduleUser : scheduleUsers) {
                if (scheduleUser.mySchedule) return true;
            }
        }
        return false;
    }

    /**
     * True only if one of the current user's rows has type TYPE_QUEUE. The user id is looked up
     * once per call, and only when the list is non-empty.
     */
    private boolean isQueued ( List<ScheduleUser> scheduleUsers ) {
        if (scheduleUsers != null && scheduleUsers.size() > 0) {
            ControllerUser controllerUser = new ControllerUser(context);
            String userId = controllerUser.getUserId();
            for (ScheduleUser scheduleUser : scheduleUsers) {
                if (scheduleUser.userId.equals(userId) && scheduleUser.type == ScheduleUser.TYPE_QUEUE) return true;
            }
        }
        return false;
    }

    /**
     * Slots that fail to parse are skipped. An exception from the array itself, such as a
     * non-object element, ends the loop and returns the slots gathered so far. Each slot is tied
     * to the scheduling through its schedulingId.
     */
    public List<Schedule> parseSchedules( Scheduling scheduling, JSONArray schedulesJsonArray ) {
        List<Schedule> schedules = new ArrayList<Schedule>();
        try {
            for (int i = 0; i < schedulesJsonArray.length(); i++) {
                JSONObject scheduleJsonObject = (JSONObject) schedulesJsonArray.get(i);
                Schedule schedule = parseSchedule(scheduling.schedulingId, scheduling.title, scheduleJsonObject);
                if (schedule != null) schedules.add(schedule);
            }
        } catch (Exception e) {}
        return schedules;
    }

    /**
     * Every key except Scheduleds is required: a missing key or a wrong type makes the getter
     * throw, and the whole slot becomes null.
     */
    public Schedule parseSchedule ( String scheduleOptionId, String parentTitle, JSONObject scheduleJsonObject ) {
        try {
            ControllerScheduleUsers controllerScheduleUsers = new ControllerScheduleUsers(context);

            Schedule schedule = new Schedule();
            schedule.scheduleId = scheduleJsonObject.getString("ScheduleId");
            schedule.scheduleOptionId = scheduleOptionId;
            schedule.startDate = scheduleJsonObject.getString("StartDate");
            schedule.endDate = scheduleJsonObject.getString("EndDate");
            schedule.scheduleLimit = scheduleJsonObject.getInt("Limit");
            schedule.userCount = scheduleJsonObject.getInt("UserCount");
            schedule.hasQueue = scheduleJsonObject.getBoolean("hasQueue");
            schedule.hasParticipant = scheduleJsonObject.getBoolean("hasParticipant");
            schedule.hasExhibitor = scheduleJsonObject.getBoolean("hasExhibitor");
            schedule.parentTitle = parentTitle;

            // Scheduleds is optional. When it is absent, null or not an array, scheduleUsers keeps
            // whatever value a new Schedule starts with.
            if (!scheduleJsonObject.isNull("Scheduleds") && scheduleJsonObject.get("Scheduleds") instanceof JSONArray) {
                JSONArray scheduledsJsonArray = (JSONArray) scheduleJsonObject.get("Scheduleds");
                schedule.scheduleUsers = controllerScheduleUsers.parseScheduleUsers(scheduledsJsonArray);
            }

            return schedule;
        } catch (Exception e) {
            return null;
        }
    }
}
