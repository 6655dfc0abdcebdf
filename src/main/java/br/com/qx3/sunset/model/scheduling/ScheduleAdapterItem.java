/*
 * Serializable view model for one schedule row in a list. It carries display text, colour ints
 * already worked out, availability and queue flags, and a header text with a numeric header id.
 */
package br.com.qx3.sunset.model.scheduling;

import java.io.Serializable;

public class ScheduleAdapterItem implements Serializable {

    public String description;

    public boolean scheduled;

    public String title;

    public String id;

    public int drawableIconColor;

    public int textTitleColor;

    public int textHourBackgroundColor;

    public String rangeDate;

    public boolean available;

    public boolean isQueued;

    public String textIcon;

    public int textIconColor;

    public String headerText;

    public long headerId;

    public boolean hasExhibitor;

    public boolean hasParticipant;

    public boolean hasQueue;
}
