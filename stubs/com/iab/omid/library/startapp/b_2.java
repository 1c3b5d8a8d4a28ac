package com.iab.omid.library.startapp;

import com.startapp.networkTest.utils.date.DateParts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for a date helper of the StartApp SDK's bundled library, which is not served here:
 * formats and splits a time in the default time zone.
 */
public class b_2 {

    /** A date-time that a spreadsheet reads, such as 2026-12-17 22:08:30. */
    public static String a(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** ISO 8601 with milliseconds and the zone's offset, such as 2026-12-17T22:08:30.123+01:00. */
    public static String b(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", millis);
    }

    /** The calendar fields, with months counted from 1. */
    public static DateParts c(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateParts parts = new DateParts();
        parts.year = calendar.get(Calendar.YEAR);
        parts.month = calendar.get(Calendar.MONTH) + 1;
        parts.day = calendar.get(Calendar.DAY_OF_MONTH);
        parts.hour = calendar.get(Calendar.HOUR_OF_DAY);
        parts.minute = calendar.get(Calendar.MINUTE);
        parts.second = calendar.get(Calendar.SECOND);
        parts.millisecond = calendar.get(Calendar.MILLISECOND);
        return parts;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
