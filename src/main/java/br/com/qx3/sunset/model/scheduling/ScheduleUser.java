/*
 * Sugar ORM record linking a user to a schedule, with exhibitor and participant ids, a type code
 * and a flag for the current user.
 */
package br.com.qx3.sunset.model.scheduling;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ScheduleUser extends SugarRecord implements Serializable {

    /**
     * Codes for the type field that separate a reservation (1) from a queue entry (2).
     */
    public static int TYPE_RESERVATION = 1;
    public static int TYPE_QUEUE = 2;

    public String scheduleId;

    public String userId;

    public String exhibitorId;

    public String participantId;

    public int type;

    public boolean mySchedule;

}
