package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial: its load reports as
 * AdLoadConfig says, and a loaded one, when shown, reports displayed and then dismissed.
 */
public class InterstitialAd implements Ad {
    private AdLoadConfig config;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        this.config = config;
        loaded = config.load(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialAdListener listener = (InterstitialAdListener) config.listener;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
