/*
 * Shows short toasts, either for a fixed set of message kinds mapped to string resources or for
 * text the caller supplies.
 */
package com.brivoza.applemessage.common;

import android.content.Context;
import android.widget.Toast;

import com.brivoza.applemessage.R;

public class AppToast {

    /**
     * Each constant maps to exactly one string resource in showMsg.
     */
    public enum Msg {DELIVERED, ALREADY_SELECTED, MESSAGE_SENT, CALL_PHONE_DENIED, ANDROID_M_MSG, ALREADY_DEFAULT_SMS_APP, MSG_COPIED}

    public static void showMsg(Context context, Msg toastId) {
        String message = "";
        // Every constant has a case. Passing a null toastId throws NullPointerException here,
        // because a Java switch on an enum reads its ordinal.
        switch (toastId) {
            case DELIVERED:
                message = context.getResources().getString(R.string.delivered);
                break;
            case ALREADY_SELECTED:
                message = context.getResources().getString(R.string.already_selected);
                break;
            case MESSAGE_SENT:
                message = context.getResources().getString(R.string.msg_sent);
                break;
            case CALL_PHONE_DENIED:
                message = context.getResources().getString(R.string.call_phone_denied);
                break;
            case ANDROID_M_MSG:
                message = context.getResources().getString(R.string.android_m_toast);
                break;
            case ALREADY_DEFAULT_SMS_APP:
                message = context.getResources().getString(R.string.already_default_msg);
                break;
            case MSG_COPIED:
                message = context.getResources().getString(R.string.msg_copied);
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text as given, with no resource lookup.
     */
    public static void showMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
