/*
 * Turns a day string into calendar parts: the date, the day of month, a 1-based month and the
 * short weekday name in the app locale.
 */
package br.com.qx3.sunset.model.programming;

import android.content.Context;

import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.LocaleUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProgrammingFilterDay implements Serializable {

    public String day;
    public Date date;
    public int dayOfMonth;
    public int month;
    public String dayOfWeek;

    public ProgrammingFilterDay(Context context, String strDay) {
        Calendar calendar = DateUtils.getCalendar(context, strDay);
        // If DateUtils returns null, the instance still exists but keeps day, date and dayOfWeek
        // null and both numbers at 0.
        if(calendar != null) {
            Locale locale = LocaleUtils.getLocale();
            this.day = strDay;
            this.date = calendar.getTime();
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
        }
    }

}
