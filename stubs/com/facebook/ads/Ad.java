package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which has no ad network to reach here: an ad
 * that a listener is told about.
 */
public interface Ad {
}
