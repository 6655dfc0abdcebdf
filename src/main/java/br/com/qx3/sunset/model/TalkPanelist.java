/*
 * Links one talk to one speaker within an event by their ids.
 */
package br.com.qx3.sunset.model;

public class TalkPanelist {

    public String talkId;
    public String panelistId;
    public String eventId;

    public TalkPanelist () {}
}
