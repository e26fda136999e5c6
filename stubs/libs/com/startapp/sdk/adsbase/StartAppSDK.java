// Stand-in for the StartApp ad SDK: an ad service, not rebuilt; set-up does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void enableReturnAds(boolean enabled) {
    }
}
