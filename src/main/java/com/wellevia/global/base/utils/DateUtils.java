/*
 * Gives the current time in milliseconds or whole seconds under several names. It converts between
 * times and text with a new SimpleDateFormat on each call, in the default locale and time zone, so
 * no formatter instance is ever shared between threads.
 */
package com.wellevia.global.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time in milliseconds or seconds, and date formatting and parsing with a pattern in the
 * default time zone. Server and account times (login and create times) are in seconds.
 */
public class DateUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Same as currentTimeMillis.
     */
    public static long now() {
        return currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        // Integer division truncates, so 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds, like the server timestamp it is compared with; the difference is the clock offset
     * added to the seconds timestamp of signed requests.
     */
    public static long currentTime() {
        return currentTimeSeconds();
    }

    /**
     * Seconds, the unit of the saved accounts' login time.
     */
    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    /**
     * Formats a time in milliseconds, e.g. format(now(), "yyyy-MM-dd").
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Formats a time in seconds, e.g. a last-login time with "MM-dd".
     */
    public static String formatDate(long timeSeconds, String pattern) {
        // Seconds are scaled back to milliseconds, so 86400 becomes 86400000 before formatting.
        return format(timeSeconds * 1000, pattern);
    }

    /**
     * Parses a date such as "19700101" with "yyyyMMdd"; text that does not match gives null.
     */
    public static Calendar parse(String date, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing: "19701301" with "yyyyMMdd" gives January of the next year. Parsing also
            // stops where the pattern ends, so trailing text is ignored. A null date is not caught
            // here.
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            // Calendar.getInstance uses the same default zone as the formatter, so the fields read
            // back match the text.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same as parse.
     */
    public static Calendar parseDate(String date, String pattern) {
        return parse(date, pattern);
    }
}
