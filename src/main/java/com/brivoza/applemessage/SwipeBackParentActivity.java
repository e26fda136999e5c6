package com.brivoza.applemessage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.brivoza.applemessage.ui.SwipeBackActivity;

public class SwipeBackParentActivity extends SwipeBackActivity {

    private final String TAG= "SwipeBackParentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected int getColorFromId(int id) {
        return ContextCompat.getColor(this,id);
    }

    /**
     * The status bar colour needs API 21 and the light status bar flag needs API 23, hence the
     * check against LOLLIPOP_MR1 (22). setSystemUiVisibility replaces every other system UI flag
     * with this single one.
     */
    protected void changeStatusBarColor(int statusBarcolor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarcolor);
        }
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
