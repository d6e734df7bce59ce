/*
 * Checks the relative-time text built from a past date against each unit's lower boundary, with a
 * week of 7 days, a month of 30 days and a year of 365 days.
 */
package com.talleno.talleno.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class TimeCalculationTest {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The text for a time that lies the given number of milliseconds in the past. */
    private static String ago(long millis) {
        // The date is taken from the current clock, so each case lies the given amount before now;
        // a negative amount puts it in the future.
        return TimeCalculation.getTimeStringAgoSinceDate(null, new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void eachUnitStartsAtItsBoundaryAndCountsWholeUnits() {
        assertEquals("just now", ago(0));
        // A date five minutes ahead still reads as just now.
        assertEquals("just now", ago(-5 * MINUTE));
        assertEquals("1 second ago", ago(SECOND));
        assertEquals("59 seconds ago", ago(59 * SECOND));
        assertEquals("1 minute ago", ago(MINUTE));
        // 150 seconds gives 2 whole minutes; the leftover 30 seconds is dropped, not rounded up.
        assertEquals("2 minutes ago", ago(2 * MINUTE + 30 * SECOND));
        assertEquals("59 minutes ago", ago(HOUR - SECOND));
        assertEquals("1 hour ago", ago(HOUR));
        assertEquals("23 hours ago", ago(DAY - SECOND));
        assertEquals("1 day ago", ago(DAY));
        assertEquals("6 days ago", ago(7 * DAY - SECOND));
        assertEquals("1 week ago", ago(7 * DAY));
        // Just under 30 days is 29 whole days, and 29 / 7 gives 4 weeks.
        assertEquals("4 weeks ago", ago(30 * DAY - SECOND));
        assertEquals("1 month ago", ago(30 * DAY));
        // Just under 365 days is 364 days, and 364 / 30 gives 12 months.
        assertEquals("12 months ago", ago(365 * DAY - SECOND));
        assertEquals("1 year ago", ago(365 * DAY));
        assertEquals("2 years ago", ago(2 * 365 * DAY));
    }
}
