/*
 * Sugar ORM record of one schedule slot within a scheduling, with its option id, user count and
 * limit, text and long date-times, and flags for exhibitor, participant and queue.
 */
package br.com.qx3.sunset.model.scheduling;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Schedule extends SugarRecord implements Serializable {

    public String scheduleId;

    @Ignore
    public List<ScheduleUser> scheduleUsers;

    public String scheduleOptionId;

    public int userCount;

    public String startDate;

    public String endDate;

    public int scheduleLimit;

    public String scheduleDay;

    public boolean hasExhibitor;

    public boolean hasParticipant;

    public boolean hasQueue;

    public long endDateTime;

    public long startDateTime;

    public String parentTitle;

}
