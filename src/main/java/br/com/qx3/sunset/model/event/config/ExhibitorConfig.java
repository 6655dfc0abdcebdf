/*
 * Per-event switches for exhibitor screens, stored by Sugar ORM as one row keyed by eventId, where
 * each true flag hides that element.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ExhibitorConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hideProfileInformation;

    public boolean hideSocialNetwork;

    public boolean hideAddContact;

    public boolean hideRating;

    public boolean hideFollow;

    public boolean hideFeed;
}
