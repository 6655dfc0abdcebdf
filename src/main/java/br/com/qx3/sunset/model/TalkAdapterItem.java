/*
 * Display row for a talk list, with the date split into day, month and hour texts plus a numeric
 * date.
 */
package br.com.qx3.sunset.model;

import java.io.Serializable;

public class TalkAdapterItem implements Serializable {

    public long date;
    public String day;
    public String month;
    public String hour;
    public String title;
    public String description;
    public String talkId;
    public boolean scheduled;

}
