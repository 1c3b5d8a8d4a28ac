package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: banner sizes, each with its height in dp.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
