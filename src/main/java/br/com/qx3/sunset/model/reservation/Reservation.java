/*
 * Serializable record, not a Sugar ORM table, describing one reservation slot: its ids, text dates
 * alongside long date-times, the seat limit, the current user count and a queue flag.
 */
package br.com.qx3.sunset.model.reservation;

import java.io.Serializable;

public class Reservation implements Serializable {

    public String reservationId;

    public String scheduleOptionId;

    public String startDate;

    public String endDate;

    public int limit;

    public int userCount;

    public String title;

    public String description;

    public String scheduleDay;

    public long endDateTime;

    public long startDateTime;

    public boolean isQueued;

}
