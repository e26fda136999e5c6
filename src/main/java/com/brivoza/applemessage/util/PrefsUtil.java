package com.brivoza.applemessage.util;

import android.text.TextUtils;

import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Key strings are the stored names. Renaming one loses the saved value under it.
 */
public class PrefsUtil {
    private static final String KEY_1 = "pref_1";
    private static final String KEY_2msgReceivedAt = "pref_2";
    private static final String KEY_3 = "pref_3";
    private static final String KEY_4 = "pref_4";
    private static final String KEY_5 = "pref_5";
    private static final String KEY_7 = "pref_7";
    private static final String KEY_8 = "pref_8";
    private static final String KEY_9 = "pref_9";


    /**
     * Missing or empty data gives an empty list. Unreadable data is logged and also gives an empty
     * list.
     */
    public static List<SMSConversation> readSmsConList() {
        try {
            String listString = Prefs.getString(KEY_1, "");
            if (!TextUtils.isEmpty(listString)) {
                return ObjectSerializer.deSerializeSmsCon(listString);
            }
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void saveSMSConList(List<SMSConversation> messages) {
        try {
            // On a serialization failure nothing is written and the previous value stays.
            Prefs.putString(KEY_1, ObjectSerializer.serializeSmsCon(messages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMsgReceived(long time) {
        Prefs.putLong(KEY_2msgReceivedAt, time);
    }

    public static void saveSelectedSMSCon(SMSConversation message) {
        try {
            Prefs.putString(KEY_3, ObjectSerializer.serialize(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SMSConversation getSelectedSMSCon() {
        try {
            // With nothing stored, deserialize returns "" and this cast throws. The catch turns
            // that into null.
            return (SMSConversation) ObjectSerializer.deserialize(Prefs.getString(KEY_3, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveAddress(String address) {
        Prefs.putString(KEY_4, address);
    }

    public static String getAddress() {
        return Prefs.getString(KEY_4, "");
    }

    public static void saveMsgBody(String msgBody) {
        Prefs.putString(KEY_5, msgBody);
    }

    public static String getMsgBody() {
        return Prefs.getString(KEY_5, "");
    }

    public static void saveTheme(int theme) {
        Prefs.putInt(KEY_7, theme);
    }

    public static int getTheme() {
        return Prefs.getInt(KEY_7, Theme.THEME_LIGHT);
    }

    public static boolean isThemeChanged() {
        return Prefs.getBoolean(KEY_8, false);
    }

    public static void setThemeChanged(boolean isChanged) {
        Prefs.putBoolean(KEY_8, isChanged);
    }

    public static void setAdActionCount(int count) {
        Prefs.putInt(KEY_9, count);
    }

    public static int getAdActionCount() {
        return Prefs.getInt(KEY_9, 2);
    }
}
