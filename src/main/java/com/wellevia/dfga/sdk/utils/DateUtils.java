/*
 * Compares two epoch-millisecond instants by calendar date in the default time zone, using the
 * year and day-of-year fields.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.Calendar;

/**
 * Calendar-day comparison in the device's time zone.
 */
public abstract class DateUtils {

    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        // Both fields are needed: day 5 of two different years would match on day-of-year alone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
