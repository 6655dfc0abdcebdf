/*
 * Per-event participant display switches persisted by Sugar ORM against eventId, using the same
 * hide flags as exhibitors minus follow and feed.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ParticipantConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hideProfileInformation;

    public boolean hideSocialNetwork;

    public boolean hideAddContact;

    public boolean hideRating;
}
