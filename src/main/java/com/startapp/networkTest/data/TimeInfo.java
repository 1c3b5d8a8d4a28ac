package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.date.DateParts;

/**
 * A time split into its date parts, with where it came from, as NetworkTimeSync.getTimeInfo
 * gives it.
 */
public class TimeInfo extends DateParts {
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
}
