package com.startapp.networkTest.enums;

/**
 * Where a time came from.
 */
public enum TimeSources {
    GPS, NTP, Device
}
