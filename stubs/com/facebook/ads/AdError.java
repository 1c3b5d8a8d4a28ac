package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: the error that a load without fill reports.
 */
public class AdError {
}
