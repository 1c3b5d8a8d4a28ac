package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's load config. No ad network is reachable here,
 * so a load reports onError, unless a test has called fillForTest(true): then it reports
 * onAdLoaded.
 */
public class AdLoadConfig {
    private static boolean fill;
    final AdListener listener;

    private AdLoadConfig(AdListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this. */
    public static void fillForTest(boolean filled) {
        fill = filled;
    }

    boolean load(Ad ad) {
        if (fill) {
            listener.onAdLoaded(ad);
        } else {
            listener.onError(ad, new AdError());
        }
        return fill;
    }

    public static class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(listener);
        }
    }
}
