package com.talleno.talleno.utils;

import android.content.Context;

import java.util.Date;

/**
 * Turns a time in the past into the "x ago" text the chat, comment and message lists show.
 */
public class TimeCalculation {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /**
     * Counts whole units from the date to now: under a second (or a date ahead of this clock) is
     * "just now", then seconds up to 59, minutes up to 59, hours up to 23, days up to 6, weeks
     * up to 4, months (of 30 days) up to 12, then years. For example 59 seconds is
     * "59 seconds ago", 60 seconds "1 minute ago" and 24 hours "1 day ago".
     */
    public static String getTimeStringAgoSinceDate(Context context, Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();

        if (elapsed < SECOND) {
            return "just now";
        } else if (elapsed < MINUTE) {
            return ago(elapsed / SECOND, "second");
        } else if (elapsed < HOUR) {
            return ago(elapsed / MINUTE, "minute");
        } else if (elapsed < DAY) {
            return ago(elapsed / HOUR, "hour");
        } else if (elapsed < WEEK) {
            return ago(elapsed / DAY, "day");
        } else if (elapsed < MONTH) {
            return ago(elapsed / WEEK, "week");
        } else if (elapsed < YEAR) {
            return ago(elapsed / MONTH, "month");
        }
        return ago(elapsed / YEAR, "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
