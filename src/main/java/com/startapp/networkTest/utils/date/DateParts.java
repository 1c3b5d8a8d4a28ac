package com.startapp.networkTest.utils.date;

/**
 * A time split into calendar fields; month counts from 1.
 */
public class DateParts {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
