package br.com.qx3.sunset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void apiTimestampsRoundTripAndIgnoreTrailingText() {
        Calendar date = DateUtils.convertStringToDate("2026-03-05T14:30:15.123-03:00");
        assertEquals(2026, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(14, date.get(Calendar.HOUR_OF_DAY));
        assertEquals("2026-03-05T14:30:15", DateUtils.convertDateTimeToString(date.getTimeInMillis()));
    }

    @Test
    public void emptyOrUnparseableTextGivesNull() {
        assertNull(DateUtils.convertStringToDate(""));
        assertNull(DateUtils.convertStringToDate("05/03/2026"));
    }
}
