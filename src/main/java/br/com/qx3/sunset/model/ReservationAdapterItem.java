/*
 * Flat row for a reservation list adapter, carrying display texts and colors alongside the
 * schedule and talk ids it refers to.
 */
package br.com.qx3.sunset.model;

public class ReservationAdapterItem {

    public String headerText;
    public String title;
    public String description;
    public String scheduleId;
    public String talkId;
    public String textIcon;
    public int textIconColor;
    public int drawableIconColor;
    public int textHourBackgroundColor;
    public int textTitleColor;
    public String rangeDate;
    public boolean isQueued;
    public long headerId;

}
