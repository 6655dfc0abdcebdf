/*
 * Sugar ORM record for a plenary of an event, holding name, ids, tickets and a display color. The
 * full constructor converts a hex color string into an Android color int once, so color is stored
 * as an int rather than as text.
 */
package br.com.qx3.sunset.model.plenary;

import android.graphics.Color;
import android.text.TextUtils;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Plenary extends SugarRecord implements Serializable {

    public String name;
    public String plenaryId;
    public String eventId;
    /**
     * Packed ARGB int, for example "#FF0000" parses to opaque red. The no-arg constructor leaves
     * it at 0.
     */
    public int color;
    public String tickets;

    public Plenary() {
    }

    public Plenary(String eventId, String plenaryId, String name, String tickets, String hexaColor) {
        this.name = name;
        this.plenaryId = plenaryId;
        this.eventId = eventId;
        this.color = createColor(hexaColor);
        this.tickets = tickets;
    }

    /**
     * Null, empty or unparsable input falls back to gray.
     */
    private int createColor(String hexaColor) {
        try {
            return !TextUtils.isEmpty(hexaColor) ? Color.parseColor(hexaColor) : Color.GRAY;
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }
}
