/*
 * Static helpers over Android system services: checking whether this package is the default SMS
 * app, showing a short toast, hiding the soft keyboard for a field, reporting network connectivity
 * and reading the display size. Each method fetches its service from the given context on every
 * call and keeps no state.
 */
package com.brivoza.applemessage.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Telephony;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class MyDevice {

    /**
     * True when the system's default SMS app is this app.
     */
    public static boolean isAppleMessageIsDefaultSMSApp(Context context) {
        // Calling equals on our own package name means a null default package, when no default SMS
        // app is set, gives false rather than throwing.
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token picks the window whose input method is hidden; flags 0 asks for
        // no extra conditions.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the result is false rather than an exception.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Screen size in pixels, x the width and y the height.
     */
    public static Point getScreenDimensions(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the point in place with the app-usable size of the default display, which
        // can leave out system bars.
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
