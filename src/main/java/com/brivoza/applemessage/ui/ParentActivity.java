/*
 * Base activity that screens extend for window styling and new-message callbacks. The preference
 * listener is built once in onCreate, registered in onStart and unregistered in onStop, so
 * onMsgReceived fires only between those calls. Helpers set the status bar colour, pick a window
 * theme from stored preferences and check the default SMS app.
 */
package com.brivoza.applemessage.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.util.PrefsUtil;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Base activity. It records visibility in MyApp and calls onMsgReceived whenever the preference
 * Const.MSG_RECEIVED_TIME changes while started.
 */
public class ParentActivity extends AppCompatActivity {
    private final String TAG = "ParentActivity";
    /**
     * The listener is kept in a field because SharedPreferences holds listeners only weakly, and
     * unregistering needs the same instance that was registered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = (prefs, key) -> {
            if (key.equals(Const.MSG_RECEIVED_TIME)) onMsgReceived();
        };
    }

    protected void statusBarGreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_green_theme));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().setAppIsVisible(true);
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause. When moving between two subclasses, the old
        // one's pause runs before the new one's resume, so the flag ends true.
        MyApp.getInstance().setAppIsVisible(false);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Prefs.getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onStop() {
        Prefs.getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
        super.onStop();
    }

    /**
     * Does nothing by default. Subclasses override it to react to Const.MSG_RECEIVED_TIME changes.
     */
    protected void onMsgReceived() {

    }

    protected boolean isDefaultAppSet() {
        return MyDevice.isAppleMessageIsDefaultSMSApp(this);
    }

    /**
     * Resolves a colour resource to an ARGB int, the form changeStatusBarColor expects.
     */
    protected int getColorFromId(@ColorRes int id){
        return ContextCompat.getColor(this, id);
    }

    protected void updateWindowTheme() {
        // Any stored value other than the two theme constants leaves the current theme unchanged.
        // setTheme affects only views inflated afterwards, so call this before setContentView.
        int theme = PrefsUtil.getTheme();

        if (theme == Theme.THEME_LIGHT) {
            setTheme(R.style.NoActionBarWhiteTheme);
        } else if (theme == Theme.THEME_DARK) {
            setTheme(R.style.NoActionBarBlackTheme);
        }
    }

    protected void changeStatusBarColor(int color) {
        // On devices below Lollipop the call does nothing, since setStatusBarColor does not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
