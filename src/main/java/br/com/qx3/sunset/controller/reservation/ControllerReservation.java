/*
 * Builds the current user's reservation list for display. getReservationAdapterItems walks every
 * scheduling and its schedules, keeps the schedules whose user list contains the current user, and
 * turns each into a Reservation. Each Reservation becomes a ScheduledItem sorted by start time,
 * and then a ReservationAdapterItem carrying a day header, hour range, colours and title. The user
 * id is read again from ControllerUser in every step that needs it, and items that fail to convert
 * are dropped. deleteReservation removes the user's schedule-user row for one schedule.
 */
package br.com.qx3.sunset.controller.reservation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.scheduling.ControllerSchedule;
import br.com.qx3.sunset.controller.scheduling.ControllerScheduling;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.ReservationAdapterItem;
import br.com.qx3.sunset.model.Talk;
import br.com.qx3.sunset.model.reservation.Reservation;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;
import br.com.qx3.sunset.model.scheduling.ScheduledItem;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControllerReservation extends ControllerDefault {

    public ControllerReservation(Context context) {
        super(context);
    }

    /**
     * Builds a SQL text that joins the user's schedule-user rows to their schedules and to the
     * matching scheduling options through schedule_option_id, ordered by start time. It selects
     * the same fields that parseReservation reads from the model objects.
     */
    private String QUERY_MY_RESERVATIONS() {
        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();

        return "SELECT \n" +
                "\n" +
                "    tb_schedules.schedule_id as schedule_id,\n" +
                "    tb_schedules.start_date_time as start_date_time,\n" +
                "    tb_schedules.end_date_time as end_date_time,\n" +
                "    tb_schedules.start_date as start_date,\n" +
                "    tb_schedules.end_date as end_date,\n" +
                "    tb_schedules.schedule_limit as schedule_limit,\n" +
                "    tb_schedules.user_count as user_count,\n" +
                "    tb_schedules.schedule_option_id as schedule_option_id,\n" +
                "    tb_schedules.schedule_day as schedule_day,\n" +
                "    tb_scheduling.title as title,\n" +
                "    tb_scheduling.display_text as display_text,\n" +
                "    tb_scheduling.description as description\n" +
                "\n" +
                "FROM tb_schedule_users as tb_schedule_users\n" +
                "INNER JOIN tb_schedules as tb_schedules on tb_schedules.schedule_id = tb_schedule_users.schedule_id\n" +
                "INNER JOIN tb_scheduling as tb_scheduling on tb_scheduling.schedule_option_id = tb_schedules.schedule_option_id \n" +
                "\n" +
                "WHERE tb_schedule_users.user_id = '" + userId + "'\n" +
                "    \n" +
                "ORDER BY tb_schedules.start_date_time;";

    }

    /**
     * Only rows that match both the current user and the given schedule are deleted, so other
     * users' places on that schedule stay.
     */
    public void deleteReservation(String scheduleId) {
        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();
        ScheduleUser.deleteAll(ScheduleUser.class, "user_id = ? and schedule_id = ? ", new String[]{userId, scheduleId});
    }

    /**
     * Triple loop over schedulings, their schedules and each schedule's user list. A Reservation
     * is added once per matching user entry, so a user listed twice on one schedule yields two
     * entries. The id comparison ignores case, and null or empty lists at any level are skipped.
     */
    private List<Reservation> getMyReservations() {
        List<Reservation> reservations = new ArrayList<Reservation>();

        ControllerScheduling controllerScheduling = new ControllerScheduling(context);
        ControllerSchedule controllerSchedule = new ControllerSchedule(context);
        ControllerUser controllerUser = new ControllerUser(context);

        List<Scheduling> allScheduling = controllerScheduling.getSchedulingAll();
        String userId = controllerUser.getUserId();

        if (allScheduling != null && allScheduling.size() > 0) {
            for (Scheduling scheduling : allScheduling) {
                List<Schedule> schedules = controllerSchedule.getSchedules(scheduling.schedulingId);
                if (schedules != null && schedules.size() > 0) {
                    for (Schedule schedule : schedules) {
                        List<ScheduleUser> scheduleUsers = schedule.scheduleUsers;
                        if (scheduleUsers != null && scheduleUsers.size() > 0) {
                            for (ScheduleUser scheduleUser : scheduleUsers) {
                                if (userId.equalsIgnoreCase(scheduleUser.userId)) {
                                    reservations.add(parseReservation(scheduling, schedule));
                                }
                            }
                        }
                    }
                }
            }
        }


        return reservations;
    }

    /**
     * Copies the schedule's timing, limit and count fields. The description comes from the
     * schedule's parentTitle. The title prefers the scheduling's displayText and falls back to its
     * title when displayText is null or empty.
     */
    private Reservation parseReservation(Scheduling scheduling, Schedule schedule) {
        Reservation reservation = new Reservation();
        reservation.reservationId = schedule.scheduleId;
        reservation.limit = schedule.scheduleLimit;
        reservation.startDateTime = schedule.startDateTime;
        reservation.endDateTime = schedule.endDateTime;
        reservation.scheduleOptionId = schedule.scheduleOptionId;
        reservation.startDate = schedule.startDate;
        reservation.endDate = schedule.endDate;
        reservation.scheduleDay = schedule.scheduleDay;
        reservation.description = schedule.parentTitle;
        // Queue status is worked out again from the full user list, not from the entry that
        // matched in getMyReservations.
        reservation.isQueued = isQueued(schedule.scheduleUsers);
        reservation.userCount = schedule.userCount;

        String title = scheduling.displayText;
        if (TextUtils.isEmpty(title)) {
            title = scheduling.title;
        }

        reservation.title = title;

        return reservation;
    }

    /**
     * Returns true only when one of the current user's entries has type TYPE_QUEUE. A null or
     * empty list, or entries of other types, give false. Here the id comparison is case-sensitive.
     */
    private boolean isQueued(List<ScheduleUser> users) {
        if (users != null && users.size() > 0) {
            ControllerUser controllerUser = new ControllerUser(context);
            String userId = controllerUser.getUserId();

            for (ScheduleUser scheduleUser : users) {
                if (scheduleUser.userId.equals(userId)) {
                    if (scheduleUser.type == ScheduleUser.TYPE_QUEUE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public List<ReservationAdapterItem> getReservationAdapterItems() {
        List<ReservationAdapterItem> reservations = new ArrayList<ReservationAdapterItem>();
        List<Reservation> myReservations = getMyReservations();
        // talks starts empty, so every resulting item comes from the user's reservations.
        List<Talk> talks = new ArrayList<>();

        List<ScheduledItem> schedules = parseSchedules(myReservations, talks);

        if (schedules != null && schedules.size() > 0) {
            for (ScheduledItem scheduledItem : schedules) {
                ReservationAdapterItem reservationAdapterItem = parseScheduleItemToReservationAdapterItem(scheduledItem);
                // A null result means that conversion threw, and that item is left out of the
                // list.
                if (reservationAdapterItem != null) {
                    reservations.add(reservationAdapterItem);
                }
            }
        }

        return reservations;
    }

    /**
     * Merges reservations and talks into one ScheduledItem list. Reservation items carry
     * scheduleId, while talk items carry talkId and are never queued. Null inputs are skipped, and
     * the list is sorted in place by start time before it is returned.
     */
    private List<ScheduledItem> parseSchedules(List<Reservation> reservations, List<Talk> talks) {
        List<ScheduledItem> scheduledItens = new ArrayList<>();

        if (reservations != null) {
            for (Reservation reservation : reservations) {
                ScheduledItem scheduledItem = new ScheduledItem();
                scheduledItem.startDateTime = reservation.startDateTime;

                scheduledItem.startDate = reservation.startDate;
                scheduledItem.endDate = reservation.endDate;

                scheduledItem.title = reservation.title;
                scheduledItem.description = reservation.description;
                scheduledItem.scheduleId = reservation.reservationId;
                scheduledItem.isQueued = reservation.isQueued;
                scheduledItem.userCount = reservation.userCount;
                scheduledItens.add(scheduledItem);
            }
        }

        if (talks != null) {
            for (Talk talk : talks) {
                ScheduledItem scheduledItem = new ScheduledItem();
                scheduledItem.startDateTime = talk.startDateTime;

                scheduledItem.talkId = talk.id;

                scheduledItem.title = talk.title;

                scheduledItem.description = talk.description;

                scheduledItem.startDate = talk.startDate;
                scheduledItem.endDate = talk.endDate;

                scheduledItem.isQueued = false;
                scheduledItem.userCount = talk.userCount;

                scheduledItens.add(scheduledItem);
            }
        }

        // Collections.sort is stable, so items with equal start times keep reservations ahead of
        // talks, in their input order.
        Collections.sort(scheduledItens, new ScheduleItemComparator());

        return scheduledItens;
    }

    /**
     * Orders items by startDateTime ascending. It uses comparisons rather than subtraction, so a
     * large gap between two values cannot overflow the int result.
     */
    public class ScheduleItemComparator implements Comparator<ScheduledItem> {
        @Override
        public int compare(ScheduledItem lhs, ScheduledItem rhs) {
            return lhs.startDateTime < rhs.startDateTime ? -1 : (lhs.startDateTime > rhs.startDateTime ? 1 : 0);
        }
    }


    /**
     * Any exception, whether from date parsing, formatting or resource lookup, turns the whole
     * item into null. The caller then drops it instead of showing a half-filled row.
     */
    private ReservationAdapterItem parseScheduleItemToReservationAdapterItem(ScheduledItem schedule) {
        ReservationAdapterItem reservationAdapterItem = null;

        try {

            reservationAdapterItem = new ReservationAdapterItem();
            // The hour range is the formatted start hour and the formatted end hour joined by a
            // dash.
            reservationAdapterItem.rangeDate = DateUtils.getHour(context, schedule.startDate) + " - " + DateUtils.getHour(context, schedule.endDate);
            reservationAdapterItem.scheduleId = schedule.scheduleId;
            reservationAdapterItem.isQueued = schedule.isQueued;

            reservationAdapterItem.description = schedule.description;

            Calendar startDate = DateUtils.convertStringToDate(schedule.startDate);

            // If the start date can't be parsed, headerId is left unset, but the item is still
            // built and kept.
            if (startDate != null) {

                // Truncate to midnight so items of the same day share a header
                startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE), 0, 0, 0);

                // Example: two items starting at 09:00 and 14:30 on the same day both reduce to
                // that day's midnight. They get equal headerIds and share one section header.
                reservationAdapterItem.headerId = startDate.getTimeInMillis();

            }
            // The header text is formatted from the raw start date string, so it does not depend
            // on the parsing above succeeding.
            reservationAdapterItem.headerText = DateUtils.formatDateFull(context, schedule.startDate);

            reservationAdapterItem.description = schedule.description;


            // Queued items use yellow throughout and show a head count as their title. Booked
            // items use blue text with a fixed scheduled title, plus a red cancel icon and
            // background.
            if (schedule.isQueued) {
                reservationAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                reservationAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                reservationAdapterItem.textIcon = context.getString(R.string.icon_schedule_cancel);
                reservationAdapterItem.textIconColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_yellow);
                reservationAdapterItem.drawableIconColor = R.drawable.bkg_programming_yellow;
                reservationAdapterItem.title = String.valueOf(schedule.userCount);
                // Example: a userCount of 3 gives "3 " followed by the plural string. A count of
                // 1, and also 0, takes the singular string.
                if (schedule.userCount > 1) {
                    reservationAdapterItem.title = reservationAdapterItem.title + " " + context.getString(R.string.text_schedule_peoples);
                } else {
                    reservationAdapterItem.title = reservationAdapterItem.title + " " + context.getString(R.string.text_schedule_people);
                }

            } else {
                reservationAdapterItem.textHourBackgroundColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_blue);
                reservationAdapterItem.title = context.getString(R.string.text_schedule_scheduled);
                reservationAdapterItem.textTitleColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_blue);
                reservationAdapterItem.textIcon = context.getString(R.string.icon_schedule_cancel);
                reservationAdapterItem.textIconColor = ContextCompat.getColor(context, R.color.color_text_color_schedule_red);
                reservationAdapterItem.drawableIconColor = R.drawable.bkg_programming_red;
            }
        } catch (Exception e) {
            reservationAdapterItem = null;
        }

        return reservationAdapterItem;
    }
}
