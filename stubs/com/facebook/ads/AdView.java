package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's banner: an empty view whose load reports as
 * AdLoadConfig says. It takes its AdSize's height once a load has filled it, and no room before.
 */
public class AdView extends View implements Ad {
    private final AdSize adSize;
    private boolean filled;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        filled = config.load(this);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = filled ? Math.round(adSize.height * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    public void destroy() {
    }
}
