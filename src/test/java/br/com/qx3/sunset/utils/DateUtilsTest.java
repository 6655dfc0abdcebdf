/*
 * Robolectric unit tests for DateUtils. They cover parsing an API timestamp that has milliseconds
 * and an offset, formatting it back, the "today" label for a date one year back, and null for
 * empty or differently formatted text.
 */
package br.com.qx3.sunset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import br.com.qx3.sunset.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void apiTimestampsRoundTripAndIgnoreTrailingText() {
        // Per the test name, the ".123-03:00" tail is ignored: the hour stays 14 and the round
        // trip gives back the plain "yyyy-MM-ddTHH:mm:ss" text.
        Calendar date = DateUtils.convertStringToDate("2026-03-05T14:30:15.123-03:00");
        assertEquals(2026, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(14, date.get(Calendar.HOUR_OF_DAY));
        assertEquals("2026-03-05T14:30:15", DateUtils.convertDateTimeToString(date.getTimeInMillis()));
    }

    @Test
    public void aPostFromAYearAgoIsNotLabelledToday() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar yearAgo = Calendar.getInstance();
        // Same day and month one year earlier, so a check that compared only day and month would
        // wrongly label it as today.
        yearAgo.add(Calendar.YEAR, -1);
        String label = DateUtils.getDateEvent(context, DateUtils.convertDateTimeToString(yearAgo.getTimeInMillis()));
        assertFalse(label, label.startsWith(context.getString(R.string.txt_hoje)));
    }

    @Test
    public void emptyOrUnparseableTextGivesNull() {
        assertNull(DateUtils.convertStringToDate(""));
        // A day/month/year text with slashes is not the API format, so it must also give null.
        assertNull(DateUtils.convertStringToDate("05/03/2026"));
    }
}
