/*
 * Keys for stored preferences, named with short pref_N strings, plus ad pacing values,
 * notification channel and group ids, and ad placement ids.
 */
package com.brivoza.applemessage.common;

public class Const {

    public static final String SMS_CON_LIST = "pref_1";
    public static final String MSG_RECEIVED_TIME = "pref_2";
    public static final String SELECTED_SMS_CON = "pref_3";
    public static final String DATA_ADDRESS = "pref_4";
    public static final String DATA_BODY = "pref_5";
    /**
     * Holds the time of the last ad in milliseconds. MyApp reads it with -1 as the default for
     * never shown.
     */
    public static final String AD_TIMESTAMP = "pref_6";
    public static final String SELECTED_THEME = "pref_7";
    public static final String THEME_CHANGED = "pref_8";
    public static final String AD_ACTION_COUNT = "pref_9";
    public static final int AD_DISPLAY_ACTIONS = 2;
    /**
     * Key under which AppData stores the ads-removed mark in its own preferences file.
     */
    public static String ADS_REMOVED = "pref_10";
    /**
     * This is 120 seconds, the threshold MyApp.shouldDisplayAd uses.
     */
    public static final long SECONDS_BETWEEN_ADS = 2 * 60L;

    /**
     * Id for the notification channel, and the next line's key for grouping notifications
     * together.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "com.brivoza.applemessage.notifications";
    public static final String NOTIFICATION_GROUP_KEY = "com.brivoza.applemessage.notificationgroup";

    public static final String BANNER_AD = "YOUR_BANNER_AD_PLACEMENT_ID";
    public static final String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_PLACEMENT_ID";
    public static final String THEME_CHANGE_INTERSTITIAL_AD = "YOUR_THEME_CHANGE_INTERSTITIAL_AD_PLACEMENT_ID";
}
