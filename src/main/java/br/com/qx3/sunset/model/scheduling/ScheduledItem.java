/*
 * Serializable record of one scheduled item, with its schedule and talk ids, text dates, start
 * timestamp, user count and queue flag.
 */
package br.com.qx3.sunset.model.scheduling;

import java.io.Serializable;

public class ScheduledItem implements Serializable {

    public String scheduleId;
    public String title;
    public String description;
    public String startDate;
    public String endDate;
    public long startDateTime;
    public String talkId;
    public int userCount;
    public boolean isQueued;

}
