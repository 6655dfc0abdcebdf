/*
 * Base class for the app's controllers. It keeps the Context and gives subclasses one private
 * SharedPreferences file named after the app_name string, plus helpers for ids, timestamps and the
 * selected event built on it.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.qx3.sunset.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ControllerDefault {
    protected Context context;

    private final static String FIRST_UPDATE = "firstUpdate";
    protected static final String PREF_EVENT_ID = "eventId";
    /**
     * MINUTE is in milliseconds, so SYNC_TIMEOUT is 300000 ms (five minutes) and SYNC_SLEEP_TIME
     * is 60000 ms.
     */
    private final int MINUTE = 60 * 1000;
    public final int SYNC_TIMEOUT = 5 * MINUTE;
    public final int SYNC_SLEEP_TIME = MINUTE;


    public ControllerDefault(Context context) {
        this.context = context;
    }


    /**
     * Static form for callers without a controller; it opens the same file as the instance method
     * below.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }


    protected SharedPreferences getSharedPreferences() {
        return this.context.getSharedPreferences(this.context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }


    protected SharedPreferences.Editor getSharedPreferencesEditor() {
        return this.getSharedPreferences().edit();
    }


    protected long generateId() {
        // nanoTime counts from an arbitrary origin, so these ids grow within one process run but
        // are not wall-clock values.
        return System.nanoTime();
    }


    protected String getCurrentDate() {
        // Formats device local time to the second with no zone offset, always 19 characters.
        String format = "yyyy-MM-dd'T'HH:mm:ss";

        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();

        return dateFormat.format(calendar.getTime());
    }


    protected void firstUpdate() {
        SharedPreferences.Editor edit = this.getSharedPreferences().edit();

        edit.putBoolean(ControllerDefault.FIRST_UPDATE, false);

        edit.apply();
    }


    public String getSelectedEventId() {
        SharedPreferences preferences = this.getSharedPreferences();
        // Returns null when no event has been selected yet.
        return preferences.getString(ControllerDefault.PREF_EVENT_ID, null);
    }
}
