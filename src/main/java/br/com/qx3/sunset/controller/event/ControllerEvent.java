/*
 * Keeps the locally stored event list and the user's selected event, and derives per-event
 * settings from them. Saving replaces every event and every config table in one pass. The selected
 * event id and the per-event last-update stamps live in shared preferences, reached through the
 * editor and preferences from ControllerDefault. Lookups of the current event turn the id from
 * getSelectedEventId into an Event row, and the colour getters fall back to the app colour when
 * that fails.
 */
package br.com.qx3.sunset.controller.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.ExhibitorConfig;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.model.event.config.GeneralConfig;
import br.com.qx3.sunset.model.event.config.ParticipantConfig;
import br.com.qx3.sunset.model.event.config.QuizConfig;
import br.com.qx3.sunset.model.event.config.SpeakerConfig;

import java.util.HashMap;
import java.util.List;

public class ControllerEvent extends ControllerDefault {

    public ControllerEvent(Context context) {
        super(context);
    }

    /**
     * A null list is ignored, but an empty list still wipes all events and configs. The six config
     * tables are cleared together with the events, so no config row from the previous set
     * survives; this method writes only through event.save.
     */
    public void saveEvents(List<Event> events) {
        if (events != null) {
            Event.deleteAll(Event.class);
            ExhibitorConfig.deleteAll(ExhibitorConfig.class);
            FeedConfig.deleteAll(FeedConfig.class);
            GeneralConfig.deleteAll(GeneralConfig.class);
            ParticipantConfig.deleteAll(ParticipantConfig.class);
            QuizConfig.deleteAll(QuizConfig.class);
            SpeakerConfig.deleteAll(SpeakerConfig.class);
            for (Event event : events) {
                event.save();
            }
        }
    }

    public List<Event> getEvents() {
        // Only events with availability 1 are returned, newest start time first.
        return Event.find(Event.class, "availability = ?", new String[]{String.valueOf(1)}, null, "date_start_time DESC", null);
    }

    public Event getCurrentEvent() {
        return getEvent(getSelectedEventId());
    }

    /**
     * Returns null for a null or empty id, or when no row matches; with duplicates the first row
     * wins.
     */
    @Nullable
    private Event getEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            List<Event> events = Event.find(Event.class, "event_id = ?", eventId);
            return events == null || events.size() <= 0 ? null : events.get(0);
        }
        return null;
    }

    /**
     * Always returns false, whatever the current event.
     */
    public boolean automaticApproval() {
        return false;
    }

    public void saveSelectedEvent(String eventId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("eventId", eventId);
        editor.apply();
    }

    public boolean existEvent(String eventId) {
        Event event = getEvent(eventId);
        return event != null;
    }

    public boolean selectedEvent() {
        String eventId = getSelectedEventId();
        return !TextUtils.isEmpty(eventId);
    }

    /**
     * Starts from the customerColor resource and replaces it only when a current event exists and
     * its colorPrimary parses, for example "#1E88E5". A missing event, a null value or an
     * unparsable string leaves the fallback.
     */
    public int getEventPrimaryColor() {
        int color = ContextCompat.getColor(context, R.color.customerColor);
        try {
            Event event = getCurrentEvent();
            if (event != null) {
                color = Color.parseColor(event.colorPrimary);
            }
        } catch (Exception ignored) {
        }
        return color;
    }

    /**
     * Follows the same fallback rule as getEventPrimaryColor, using colorSecondary instead.
     */
    public int getEventSecondaryColor() {
        int color = ContextCompat.getColor(context, R.color.customerColor);
        try {
            Event event = getCurrentEvent();
            if (event != null) {
                color = Color.parseColor(event.colorSecondary);
            }
        } catch (Exception ignored) {
        }
        return color;
    }

    public void setLastUpdate(String eventId, String lastUpdate) {
        // Each event has its own key, so event id 42 is stored under "LAST_UPDATE_42".
        String tag = "LAST_UPDATE_" + eventId;
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString(tag, lastUpdate);
        editor.apply();
    }

    public String getLastUpdate(String eventId) {
        String tag = "LAST_UPDATE_" + eventId;
        // Returns null when no stamp has been saved for the event.
        return getSharedPreferences().getString(tag, null);
    }

    /**
     * Keys are event ids from the available events only. If two events share an id, the later one
     * in the list wins, which is the one with the older start time.
     */
    public HashMap<String, Event> getHashMapEvents() {
        HashMap<String, Event> values = new HashMap<>();
        List<Event> events = getEvents();
        for (Event event : events) {
            values.put(event.eventId, event);
        }
        return values;
    }
}
