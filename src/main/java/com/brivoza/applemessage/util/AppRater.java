/*
 * Decides on each app launch whether to ask the user to rate the app, keeping its state in the
 * private "apprater" preferences file. app_launched counts launches and records the first launch
 * time. Once both thresholds are past, it builds a non-cancelable dialog through showRateDialog
 * and hands it the same editor. The dialog's decline button sets a flag that makes every later
 * app_launched return at once, while the other two buttons leave the counters running.
 */
package com.brivoza.applemessage.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.common.Values;

public class AppRater {
  private final static String APP_TITLE = "Apple Message";
  private final static String APP_PNAME = "com.brivoza.applemessage";

  private final static int DAYS_UNTIL_PROMPT = 3;
  private final static int LAUNCHES_UNTIL_PROMPT = 5;

  public static void app_launched(Context mContext) {
    // Mode 0 is MODE_PRIVATE; this file holds launch_count, date_firstlaunch and dontshowagain.
    SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
    if (prefs.getBoolean("dontshowagain", false)) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();

    // Increment launch counter
    long launch_count = prefs.getLong("launch_count", 0) + 1;
    editor.putLong("launch_count", launch_count);

    // Get date of first launch
    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    // A stored 0 means no first launch has been recorded yet, so the current time is written once
    // and reused on every later launch.
    if (date_firstLaunch == 0) {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }

    // Wait at least n days before opening
    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
      // Both conditions must hold: with these constants, the fifth launch or later and at least 3
      // * 24 * 60 * 60 * 1000 = 259,200,000 ms after the first launch, a product that fits in an
      // int.
      if (System.currentTimeMillis() >= date_firstLaunch +
              (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
        showRateDialog(mContext, editor);
      }
    }

    // Runs right after show() returns and before any button is tapped, so the new counter and date
    // are saved whether or not the dialog appears.
    editor.commit();
  }

  private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
    final Dialog dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.rate_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    // Back presses and outside taps cannot close it, so the user has to pick one of the three
    // buttons.
    dialog.setCancelable(false);

    TextView tvTitle = dialog.findViewById(R.id.tvTitle);
    TextView tvDesc = dialog.findViewById(R.id.tvDesc);
    Button btnRate = dialog.findViewById(R.id.btnRate);
    Button btnRemindMeLater = dialog.findViewById(R.id.btnRemindMeLater);
    Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);

    Typeface fontReg = Values.getFontRegular(mContext);
    Typeface fontLite = Values.getFontLight(mContext);
    tvDesc.setTypeface(fontLite);
    tvTitle.setTypeface(fontReg);
    btnRate.setTypeface(fontReg);
    btnRemindMeLater.setTypeface(fontReg);
    btnNoThanks.setTypeface(fontReg);

    btnRate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        dialog.dismiss();
      }
    });
    btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only closes the dialog; the counter and date stay past their thresholds, so the next
        // launch shows it again.
        dialog.dismiss();
      }
    });
    btnNoThanks.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (editor != null) {
          // The editor from app_launched has already been committed by the time this runs, so the
          // flag needs its own commit here.
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }
        dialog.dismiss();
      }
    });
    Point screenDim = MyDevice.getScreenDimensions(mContext);
    // The width is the screen width less 90 pixels, so 1080 gives 990; the height follows the
    // content.
    dialog.getWindow().setLayout(screenDim.x - 90, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.show();
  }
}
