package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the StartApp SDK's banner, which has no ad network to reach here: a plain view
 * that the layout styles.
 */
public class Banner extends View {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
