/*
 * Sets up the ad SDK and the Prefs library when the process starts, and holds process-wide state.
 * That state is a static instance, an app-visible flag and a cache of contact names keyed by
 * conversation thread id. Ad pacing stores the time of the last ad under Const.AD_TIMESTAMP, and
 * shouldDisplayAd measures how long ago that was.
 */
package com.brivoza.applemessage.app;

import android.app.Application;

import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.Const;
import com.pixplicity.easyprefs.library.Prefs;
import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static MyApp mInstance;

    private boolean appIsVisible = false;
    /**
     * Held only in memory and lost when the process ends.
     */
    private Map<Integer, String> recentContacts = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);

        boolean isAdsRemoved = AppData.isAdsRemoved(this);
        // Automatic interstitials run only when AppData has no ads-removed mark. They are spaced
        // at least 60 seconds and 5 activities apart.
        if (!isAdsRemoved) {
            StartAppAd.enableAutoInterstitial();
            StartAppAd.setAutoInterstitialPreferences(
                    new AutoInterstitialPreferences()
                            .setSecondsBetweenAds(60)
                            .setActivitiesBetweenAds(5));
        }
        StartAppAd.disableSplash();

        // Prefs has to be built here before getLastAdDisplayed or setLastAdDisplayed is used.
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }

    public long getLastAdDisplayed() {
        return Prefs.getLong(Const.AD_TIMESTAMP, -1);
    }

    public void setLastAdDisplayed(long value) {
        Prefs.putLong(Const.AD_TIMESTAMP, value);
    }

    public boolean shouldDisplayAd() {
        long time = getLastAdDisplayed();
        // The default of -1 means no time was ever stored, so the first ad is allowed at once.
        if(time == -1) {
            return true;
        }
        Date today = new Date();
        long diff = today.getTime() - time;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        // An ad is due once Const.SECONDS_BETWEEN_ADS (120 seconds) have passed. For example,
        // 90 s gives false and 120 s gives true. A negative gap, from a clock set back, also gives
        // false.
        return !(seconds < Const.SECONDS_BETWEEN_ADS);
    }

    public void putRecentContact(int threadId, String recentContact) {
        recentContacts.put(threadId, recentContact);
    }

    /**
     * Returns null for a thread id that was never stored.
     */
    public String getRecentContact(int threadId) {
        return recentContacts.get(threadId);
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public boolean isAppIsVisible() {
        return appIsVisible;
    }

    public void setAppIsVisible(boolean appIsVisible) {
        this.appIsVisible = appIsVisible;
    }
}
