/*
 * Converts between the server timestamp text yyyy-MM-dd'T'HH:mm:ss, epoch milliseconds and display
 * text whose patterns come from string resources. String inputs go through convertStringToDate,
 * which returns null for empty or unparseable text. On that null, formatDateDefault, formatDate
 * and formatDateFull hand the input back unchanged, while getHour and getDateEvent return null.
 * Parsing and formatting use the device's default time zone, so a timestamp without a zone is read
 * as local time.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class DateUtils {

    /**
     * A new SimpleDateFormat is built for each call because that class keeps mutable parse state
     * and must not be shared across threads.
     */
    private static DateFormat getDateFormat(String format) {
        return new SimpleDateFormat(format, LocaleUtils.getLocale());
    }

    public static Calendar convertStringToDate(String dateString) {
        Calendar now = null;
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        DateFormat sdf = getDateFormat(pattern);
        now = Calendar.getInstance();
        Date date;
        try {
            // parse reads from the start and ignores trailing text, so a value ending in .123Z
            // after the seconds parses with the fraction and zone dropped. The format is lenient
            // by default, so month 13 rolls into the next year.
            date = sdf.parse(dateString);
            now.setTime(date);
            now.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            // Any parse failure yields null, which each caller here treats as no date.
            now = null;
        }
        return now;
    }

    /**
     * This is the inverse of convertStringToDate, using the same pattern and zone. Milliseconds
     * are dropped: with a UTC device zone, 1500 formats to the epoch day at 00:00:01.
     */
    public static String convertDateTimeToString(long time) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        DateFormat sdf = getDateFormat(pattern);
        String dateString = null;
        try {
            Date date = new Date(time);
            dateString = sdf.format(date);
        } catch (Exception ignored) {
        }
        return dateString;
    }

    /**
     * On null, empty or unparseable input the string itself is returned, so callers may get raw
     * server text back.
     */
    public static String formatDateDefault(Context context, String value) {
        Calendar now = convertStringToDate(value);
        if (now != null) {
            String pattern = context.getString(R.string.text_date_formatter_default);
            DateFormat sdf = getDateFormat(pattern);
            try {
                value = sdf.format(now.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String formatDateDefault(Context context, long time) {
        String pattern = context.getString(R.string.text_date_formatter_default);
        DateFormat sdf = getDateFormat(pattern);
        String dateString = null;
        try {
            Date date = new Date(time);
            dateString = sdf.format(date);
        } catch (Exception ignored) {
        }
        return dateString;
    }

    public static String formatDate(Context context, String value) {
        Calendar now = convertStringToDate(value);
        if (now != null) {
            String pattern = context.getString(R.string.text_date_formatter_day);
            DateFormat sdf = getDateFormat(pattern);
            try {
                value = sdf.format(now.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String formatDateFull(Context context, String value) {
        Calendar now = convertStringToDate(value);
        if (now != null) {
            String pattern = context.getString(R.string.text_date_formatter_day_full);
            DateFormat sdf = getDateFormat(pattern);
            try {
                value = sdf.format(now.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String getDate(Context context, long time) {
        String pattern = context.getString(R.string.text_date_formatter_day);
        DateFormat sdf = getDateFormat(pattern);
        String date = null;
        try {
            Date date1 = new Date(time);
            date = sdf.format(date1);
        } catch (Exception ignored) {
        }
        return date;
    }

    public static String getHour(Context context, long time) {
        String pattern = context.getString(R.string.text_date_formatter_hour);
        DateFormat sdf = getDateFormat(pattern);
        String hour = null;
        try {
            Date date1 = new Date(time);
            hour = sdf.format(date1);
        } catch (Exception ignored) {
        }
        return hour;
    }

    /**
     * Unlike formatDate, this returns null rather than the input when the text does not parse, and
     * getFormattedHour relies on that to pick its fallback.
     */
    public static String getHour(Context context, String value) {
        Calendar now = convertStringToDate(value);
        String result = null;
        if (now != null) {
            String pattern = context.getString(R.string.text_date_formatter_hour);
            DateFormat sdf = getDateFormat(pattern);
            try {
                result = sdf.format(now.getTime());
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Whole calendar dates are compared: today's date gives the today label and the previous date
     * gives the yesterday label, each with the hour. Any other date gives the day and month name.
     */
    public static String getDateEvent(Context context, String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String result;
        String pattern = context.getString(R.string.text_date_formatter_hour);
        DateFormat sdfHour = getDateFormat(pattern);
        Calendar now = convertStringToDate(date);
        Calendar cNow = Calendar.getInstance();
        if (now != null) {
            // The calendar is cloned so that moving one day back leaves cNow untouched. add rolls
            // across years: on the first day of a year the clone moves to the last day of the
            // previous year, and isSameDay still matches because it compares the year too.
            Calendar cYesterday = (Calendar) cNow.clone();
            cYesterday.add(Calendar.DAY_OF_YEAR, -1);
            int day = now.get(Calendar.DAY_OF_MONTH);
            if (isSameDay(cNow, now)) {
                result = context.getString(R.string.txt_hoje) + " " + sdfHour.format(now.getTime());
            } else if (isSameDay(cYesterday, now)) {
                result = context.getString(R.string.txt_ontem) + " " + sdfHour.format(now.getTime());
            } else {
                // Calendar.MONTH is 0-based, so the months array must list January at index 0.
                // Future dates also land here.
                result = context.getString(R.string.text_date_formatter_current_date, String.valueOf(day), getMonthName(context, now.get(Calendar.MONTH)));
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Time of day is ignored: 23:59 and 00:01 on the next day differ, while 00:01 and 23:59 on the
     * same day match.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String getMonthName(Context context, int monthNumber) {
        String[] months = context.getResources().getStringArray(R.array.months);
        String result;
        // Indexes at or past the array length give null; otherwise the index is used as given, so
        // it must not be negative.
        if (monthNumber >= months.length) {
            result = null;
        } else {
            result = months[monthNumber];
        }
        return result;
    }

    public static String getWeekDayName(Context context, int dayOfWeek) {
        String[] months = context.getResources().getStringArray(R.array.week_days);
        String result;
        // The index is used directly. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so passing
        // it unchanged picks the array's second entry for Sunday, and null for Saturday if the
        // array holds seven entries.
        if (dayOfWeek >= months.length) {
            result = null;
        } else {
            result = months[dayOfWeek];
        }
        return result;
    }

    public static String getDay(long time) {
        // Two-digit day of month, so the fifth gives 05.
        String pattern = "dd";
        DateFormat sdf = getDateFormat(pattern);
        String date = null;
        try {
            Date date1 = new Date(time);
            date = sdf.format(date1);
        } catch (Exception ignored) {
        }
        return date;
    }

    public static String formatBetweenDates(Context context, Calendar dateStart, Calendar dateEnd) {
        String result = null;
        try {
            DateTime dateStartTime = new DateTime(dateStart.getTimeInMillis());
            DateTime dateEndTime = new DateTime(dateEnd.getTimeInMillis());
            // Both counts are whole units truncated toward zero: 1h59m gives 1 hour and so the
            // singular hour label, while 45 minutes gives 0 hours and so the minutes label with
            // 45.
            Hours hours = Hours.hoursBetween(dateStartTime, dateEndTime);
            Minutes minutes = Minutes.minutesBetween(dateStartTime, dateEndTime);
            int countHour = hours.getHours();
            int countMinute = minutes.getMinutes();
            // Once an hour or more has passed, minutes are not shown: 2h30m yields the hours label
            // with 2. An end before the start gives negative counts and falls to the single-minute
            // label.
            if (countHour > 0) {
                if (countHour > 1) {
                    result = context.getString(R.string.lbl_formatter_date_hours, String.valueOf(countHour));
                } else {
                    result = context.getString(R.string.lbl_formatter_date_hour);
                }
            } else {
                if (countMinute > 1) {
                    result = context.getString(R.string.lbl_formatter_date_minutes, String.valueOf(countMinute));
                } else {
                    result = context.getString(R.string.lbl_formatter_date_minute);
                }
            }
        } catch (Exception e) {
            // A null Calendar fails inside the try and the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    public static String getFormattedHour(Context context, String dateStart, String dateEnd, String programingScheduleToBeDefined) {
        // A non-empty to-be-defined text wins over the times and is returned unchanged. Otherwise
        // two hours give start - end, one hour gives just that hour, and none gives the resource
        // label.
        if (TextUtils.isEmpty(programingScheduleToBeDefined)) {
            String hourStart = getHour(context, dateStart);
            String hourEnd = getHour(context, dateEnd);
            if (!TextUtils.isEmpty(hourStart) && !TextUtils.isEmpty(hourEnd)) {
                programingScheduleToBeDefined = hourStart + " - " + hourEnd;
            } else if (!TextUtils.isEmpty(hourStart)) {
                programingScheduleToBeDefined = hourStart;
            } else if (!TextUtils.isEmpty(hourEnd)) {
                programingScheduleToBeDefined = hourEnd;
            } else {
                programingScheduleToBeDefined = context.getString(R.string.lbl_programing_schedule_to_be_defined);
            }
        }
        return programingScheduleToBeDefined;
    }

    public static Calendar getCalendar(Context context, String date) {
        // This parses with the day resource pattern, not the server pattern. Fields absent from
        // that pattern keep SimpleDateFormat's defaults, so the time is midnight and, if the
        // pattern has no year, the year is the epoch year.
        String pattern = context.getString(R.string.text_date_formatter_day);
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        DateFormat sdf = getDateFormat(pattern);
        Calendar now = Calendar.getInstance(LocaleUtils.getLocale());
        try {
            Date date1 = sdf.parse(date);
            now.setTime(date1);
            now.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            now = null;
        }
        return now;
    }

}
