/*
 * Per-event speaker display switches stored as a Sugar ORM row keyed by eventId, adding
 * hideProgramming to the flag set that exhibitors also have.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class SpeakerConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hideProgramming;

    public boolean hideProfileInformation;

    public boolean hideSocialNetwork;

    public boolean hideAddContact;

    public boolean hideRating;

    public boolean hideFollow;

    public boolean hideFeed;
}
