// Stand-in for the StartApp ad SDK: an ad service, not rebuilt; the settings are not used.
package com.startapp.sdk.adsbase;

public class AutoInterstitialPreferences {
    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        return this;
    }

    public AutoInterstitialPreferences setActivitiesBetweenAds(int activities) {
        return this;
    }
}
