/*
 * Wraps the app's preference reads and writes behind typed getters and setters, each bound to one
 * Const key. Conversation lists and the selected conversation are stored as Base64 serialized
 * strings through ObjectSerializer, and the other values are stored as plain strings, ints, longs
 * and booleans. Serialization failures are printed and dropped, and the serialized reads fall back
 * to an empty list or null instead of throwing.
 */
package com.brivoza.applemessage.util;

import android.text.TextUtils;

import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys are Const's stored names. Renaming one loses the saved value under it.
 */
public class PrefsUtil {

    /**
     * Never returns null: an absent key, an empty stored string and any decode failure all give a
     * new empty list.
     */
    public static List<SMSConversation> readSmsConList() {
        try {
            String listString = Prefs.getString(Const.SMS_CON_LIST, "");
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
            // If serialization fails, the error is printed and the previously stored list is left
            // unchanged, because putString is never reached.
            Prefs.putString(Const.SMS_CON_LIST, ObjectSerializer.serializeSmsCon(messages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMsgReceived(long time) {
        Prefs.putLong(Const.MSG_RECEIVED_TIME, time);
    }

    public static void saveSelectedSMSCon(SMSConversation message) {
        try {
            Prefs.putString(Const.SELECTED_SMS_CON, ObjectSerializer.serialize(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SMSConversation getSelectedSMSCon() {
        try {
            // If nothing is stored or decoding fails, deserialize returns a String, so the cast
            // throws ClassCastException and the catch returns null; callers must handle null.
            return (SMSConversation) ObjectSerializer.deserialize(Prefs.getString(Const.SELECTED_SMS_CON, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveAddress(String address) {
        Prefs.putString(Const.DATA_ADDRESS, address);
    }

    public static String getAddress() {
        return Prefs.getString(Const.DATA_ADDRESS, "");
    }

    public static void saveMsgBody(String msgBody) {
        Prefs.putString(Const.DATA_BODY, msgBody);
    }

    public static String getMsgBody() {
        return Prefs.getString(Const.DATA_BODY, "");
    }

    public static void saveTheme(int theme) {
        Prefs.putInt(Const.SELECTED_THEME, theme);
    }

    public static int getTheme() {
        // With no saved choice, the light theme is returned.
        return Prefs.getInt(Const.SELECTED_THEME, Theme.THEME_LIGHT);
    }

    public static boolean isThemeChanged() {
        return Prefs.getBoolean(Const.THEME_CHANGED, false);
    }

    public static void setThemeChanged(boolean isChanged) {
        // The flag stays set until setThemeChanged(false) is called; nothing in this class resets
        // it.
        Prefs.putBoolean(Const.THEME_CHANGED, isChanged);
    }

    public static void setAdActionCount(int count) {
        Prefs.putInt(Const.AD_ACTION_COUNT, count);
    }

    public static int getAdActionCount() {
        // Before any count is saved, this returns Const.AD_DISPLAY_ACTIONS rather than 0.
        return Prefs.getInt(Const.AD_ACTION_COUNT, Const.AD_DISPLAY_ACTIONS);
    }
}
