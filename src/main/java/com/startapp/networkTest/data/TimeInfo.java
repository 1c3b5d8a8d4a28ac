package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

/**
 * A time with where it came from, as NetworkTimeSync.getTimeInfo gives it.
 */
public class TimeInfo {
    public boolean IsSynced;
    public TimeSources TimeSource;
    // Device clock less this time: positive when the device clock is ahead.
    public long DeviceDriftMillis;
    public long MillisSinceLastSync;
    public String TimestampTableau;
    public String TimestampDateTime;
    // The default time zone's offset in hours.
    public float TimestampOffset;
    public long TimestampMillis;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
