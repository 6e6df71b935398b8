/*
 * Plain JUnit checks of AppUtils helpers: the quarter-hour shift wrapping at midnight, the age
 * from a yyyy-MM-dd birth date, long date formatting, whole days elapsed, and the empty, zero or
 * null results for unreadable input.
 */
package com.ralberix.virtualdoc.patient.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** Date and time helpers. */
public class AppUtilsDatesTest {

    @Test
    public void quarterHourShiftWrapsAroundMidnight() {
        // With false the time moves 15 minutes forward: 23:50 becomes 00:05, past midnight.
        assertEquals("00:05", AppUtils.shiftByQuarterHour("23:50", false));
        // With true it moves 15 minutes back: 00:10 becomes 23:55.
        assertEquals("23:55", AppUtils.shiftByQuarterHour("00:10", true));
        assertEquals("", AppUtils.shiftByQuarterHour("late", false));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassedThisYear() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar birthdayAhead = Calendar.getInstance();
        birthdayAhead.add(Calendar.YEAR, -30);
        // A birthday two days ahead, thirty years back, has not yet come round this year, so the
        // age is 29.
        birthdayAhead.add(Calendar.DAY_OF_YEAR, 2);
        Calendar birthdayPassed = Calendar.getInstance();
        birthdayPassed.add(Calendar.YEAR, -30);
        birthdayPassed.add(Calendar.DAY_OF_YEAR, -2);

        assertEquals(29, AppUtils.getAgeInYears(format.format(birthdayAhead.getTime())));
        assertEquals(30, AppUtils.getAgeInYears(format.format(birthdayPassed.getTime())));
        // An unreadable birth date gives age 0.
        assertEquals(0, AppUtils.getAgeInYears("unknown"));
    }

    @Test
    public void appointmentDatesParseAndFormat() {
        assertEquals("Monday, Mar 04, 2024", AppUtils.formatLongDate("2024-03-04"));
        assertEquals("", AppUtils.formatLongDate(null));
        assertNull(AppUtils.parseDateTime("2024-03-04", "late"));
        Calendar past = Calendar.getInstance();
        // 36 hours is a day and a half, and only whole days count, giving 1.
        past.add(Calendar.HOUR, -36);
        assertEquals(1, AppUtils.daysElapsed(past.getTime()));
    }
}
