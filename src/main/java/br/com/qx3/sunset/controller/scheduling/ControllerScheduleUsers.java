/*
 * Stores, loads and parses the user entries of a schedule slot, which may be bookings or queue
 * entries depending on type. When saving, each entry is marked as the current user's or not, a
 * flag ControllerSchedule later reads to decide how a slot is shown.
 */
package br.com.qx3.sunset.controller.scheduling;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerScheduleUsers extends ControllerDefault {

    public ControllerScheduleUsers( Context context ) {
        super(context);
    }

    /**
     * Replaces all stored users of scheduleId: the delete runs even when the new list is null or
     * empty. Each entry is saved in its own try, so one failing entry does not stop the rest.
     */
    public void saveScheduleUsers( String scheduleId, List<ScheduleUser> scheduleUsers ) {
        ScheduleUser.deleteAll(ScheduleUser.class, "schedule_id = ?", scheduleId);

        if (scheduleUsers != null && scheduleUsers.size() > 0) {
            ControllerUser controllerUser = new ControllerUser(context);
            String userId = controllerUser.getUserId();
            for (ScheduleUser scheduleUser : scheduleUsers) {
                try {
                    // mySchedule is true when the entry's userId equals the current user's id,
                    // whatever the entry's type.
                    scheduleUser.mySchedule = userId.equals(scheduleUser.userId);
                    scheduleUser.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<ScheduleUser>  getScheduleUsers( String scheduleId ) {
        String[] qr = {scheduleId};
        String fields = "schedule_id = ? ";

        return ScheduleUser.find(ScheduleUser.class, fields, qr);
    }

    /**
     * Parsing stops at the first element with a missing key or wrong type and returns the entries
     * read before it, so the list can be partial but is never null.
     */
    public List<ScheduleUser> parseScheduleUsers( JSONArray scheduleUsersJsonArray ) {
        List<ScheduleUser> scheduleUsers = new ArrayList<ScheduleUser>();
        try {
            for( int i = 0; i < scheduleUsersJsonArray.length(); i++ ) {
                JSONObject scheduleUserJsonObject = (JSONObject) scheduleUsersJsonArray.get(i);
                ScheduleUser scheduleUser = new ScheduleUser();
                scheduleUser.userId = scheduleUserJsonObject.getString("UserId");
                scheduleUser.exhibitorId = scheduleUserJsonObject.getString("ExhibitorId");
                scheduleUser.participantId = scheduleUserJsonObject.getString("ParticipantId");
                scheduleUser.type = scheduleUserJsonObject.getInt("Type");
                scheduleUser.scheduleId = scheduleUserJsonObject.getString("ScheduleId");
                scheduleUsers.add(scheduleUser);
            }
        } catch (Exception e) {}
        return scheduleUsers;
    }
}
