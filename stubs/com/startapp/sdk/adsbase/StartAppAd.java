package com.startapp.sdk.adsbase;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the StartApp SDK, which has no ad network to reach here: an ad shows as a short
 * toast.
 */
public class StartAppAd {

    public static void showAd(Context context) {
        Toast.makeText(context, "StartApp ad", Toast.LENGTH_SHORT).show();
    }
}
