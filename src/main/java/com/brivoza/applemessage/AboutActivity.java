/*
 * Shows an about screen whose layout and status bar colour follow the saved light or dark theme,
 * sets typefaces on its text views, and wires the share, rate, back and build-number taps.
 * onCreate applies the window theme before super.onCreate and sets the content view before
 * initComponents, which looks views up by id. Each visit raises the ad-action counter in
 * preferences, which ChangeThemeActivity also raises, and the banner row is shown or hidden from
 * AppData.isAdsRemoved. updateTheme clears the theme-changed flag that a theme selection sets.
 */
package com.brivoza.applemessage;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;
import com.startapp.sdk.ads.banner.Banner;

public class AboutActivity extends ParentActivity {

    private static final String APP_PNAME = "com.brivoza.applemessage";

    private final String TAG = AboutActivity.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvApplicationTitle;
    private TextView tvVersion;
    private TextView tvBuild;
    private TextView tvDesc;
    private TextView tvDeveloperTitle;
    private TextView tvAuthor;
    private TextView tvEmail;
    private TextView tvTel;
    private TextView tvHelpTitle;
    private TextView tvLike;
    private TextView tvShare;
    private TextView tvRate;
    private TextView tvCopyRight;
    private LinearLayout lineLayout;

    private ImageView ivBack;

    private Banner adViewLayout;

    private Typeface fontMedium;
    private Typeface fontLight;
    private Typeface fontRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applying window theme
        updateWindowTheme();

        // Window theming is applied ahead of this call, so it is already in place when the
        // platform sets up the activity.
        super.onCreate(savedInstanceState);

        // setting content view
        int theme = PrefsUtil.getTheme();
        // A content view is set only for the two known theme values; initComponents needs one of
        // these layouts, because every findViewById below expects its view to exist.
        if (theme == Theme.THEME_LIGHT)
            setContentView(R.layout.activity_about_white);
        else if (theme == Theme.THEME_DARK)
            setContentView(R.layout.activity_about_black);

        // changing status bar color
        changeStatusBarColor(getColorFromId(R.color.background));

        // activity start animation
        overridePendingTransition(R.anim.start_left, R.anim.end_right);


        // initializing components
        initComponents();
    }

    /**
     * This method will initialize the components
     */
    private void initComponents() {
        // The views are looked up only after setContentView in onCreate, and the whole method
        // depends on that order.
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvApplicationTitle = findViewById(R.id.tvApplicationTitle);
        tvVersion = findViewById(R.id.tvVersion);
        tvBuild = findViewById(R.id.tvBuild);
        tvDesc = findViewById(R.id.tvDesc);
        tvDeveloperTitle = findViewById(R.id.tvDeveloperTitle);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvEmail = findViewById(R.id.tvEmail);
        tvTel = findViewById(R.id.tvTel);
        tvHelpTitle = findViewById(R.id.tvHelpTitle);
        tvLike = findViewById(R.id.tvLike);
        tvShare = findViewById(R.id.tvShare);
        tvRate = findViewById(R.id.tvRate);
        tvCopyRight = findViewById(R.id.tvCopyRight);
        adViewLayout = findViewById(R.id.adViewLayout);
        lineLayout = findViewById(R.id.lineLayout);

        // loading fonts
        fontMedium = Values.getFontMedium(this);
        fontLight = Values.getFontLight(this);
        fontRegular = Values.getFontRegular(this);

        // setting fonts
        tvTitle.setTypeface(fontMedium);
        // Medium is used for headings, light for body and contact text, and regular for the
        // tappable help rows.
        tvApplicationTitle.setTypeface(fontMedium);

        tvVersion.setTypeface(fontLight);
        tvBuild.setTypeface(fontLight);
        tvDesc.setTypeface(fontLight);
        tvDeveloperTitle.setTypeface(fontMedium);
        tvAuthor.setTypeface(fontLight);
        tvEmail.setTypeface(fontLight);
        tvTel.setTypeface(fontLight);

        tvHelpTitle.setTypeface(fontMedium);
        tvLike.setTypeface(fontRegular);
        tvShare.setTypeface(fontRegular);
        tvRate.setTypeface(fontRegular);

        tvCopyRight.setTypeface(fontLight);

        // adding listeners
        tvLike.setVisibility(View.GONE);
        // The like row is hidden and gets no listener, so only share, rate, back and the build
        // number react to taps.
        tvShare.setOnClickListener(view -> onShareClicked());
        tvRate.setOnClickListener(view -> onRateClicked());

        ivBack.setOnClickListener(view -> onBackPressed());

        // Tapping the build number gives no on-screen feedback; it only writes the app signature
        // to standard output.
        tvBuild.setOnClickListener(view -> onBuildNoClicked());

        // Visiting this screen counts as one ad action, capped at Const.AD_DISPLAY_ACTIONS (2).
        // Starting from 0 the count goes 1, then 2, and stays at 2 on later visits.
        int count = PrefsUtil.getAdActionCount();
        if (count < Const.AD_DISPLAY_ACTIONS) {
            count++;
            PrefsUtil.setAdActionCount(count);
        }

        // Runs on every visit, after the counter update, so the banner row always reflects the
        // current ads-removed state.
        updateAdBanner();

        // checking theme
        updateTheme();
    }


    /**
     * Builds a fresh AppData, asks it for this context's signature string, and prints it behind a
     * fixed prefix.
     */
    private void onBuildNoClicked() {
        AppData appData = new AppData();
        String keyHash = appData.getSignature(this);
        System.out.println("ED82B02051F0C3FB: " + keyHash);
    }

    /**
     * This method will reset the theme changed flag
     * and set the status bar color for the current theme
     */
    private void updateTheme() {
        // resetting the changes
        PrefsUtil.setThemeChanged(false);

        // Runs after onCreate has set the status bar to R.color.background, so this theme-specific
        // colour replaces it: white for light, the dark action-bar colour for dark, and no change
        // for any other value.
        int theme = PrefsUtil.getTheme();
        // getting theme colors
        int colorStatusBarDefault = ContextCompat.getColor(this, R.color.dark_theme_action_bar);
        int colorStatusBarLight = ContextCompat.getColor(this, R.color.white);

        if (theme == Theme.THEME_LIGHT)
            changeStatusBarColor(colorStatusBarLight);
        else if (theme == Theme.THEME_DARK)
            changeStatusBarColor(colorStatusBarDefault);
    }

    /**
     * This method will hide the ad banner if ads are removed, otherwise show it
     */
    private void updateAdBanner() {
        // The divider line and the banner are always shown or hidden together, so no stray
        // separator stays when ads are off.
        boolean isAdsRemoved = AppData.isAdsRemoved(this);
        if (isAdsRemoved) {
            lineLayout.setVisibility(View.GONE);
            adViewLayout.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * This method will be called when share button is clicked
     */
    private void onShareClicked() {
        // Any failure while building or launching the chooser is caught and printed, so a tap on
        // share can never crash the screen.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            // The shared text is the app's store page, built from the same package name as
            // APP_PNAME.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.brivoza.applemessage");

            startActivity(Intent.createChooser(sendIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will be called when rate button is clicked
     */
    private void onRateClicked() {
        try {
            // The market scheme needs an app-store handler on the device; if there is none,
            // startActivity throws and the catch below only prints it.
            Intent appStore = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + APP_PNAME));
            startActivity(appStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back button clicked event
     */
    @Override
    public void onBackPressed() {
        // The transition is overridden after super.onBackPressed has started finishing the
        // activity, so the exit uses start_1 and end_1 in place of the default animation.
        super.onBackPressed();

        overridePendingTransition(R.anim.start_1, R.anim.end_1);
    }

    private void finishAboutActivity() {
        // Sets the same exit animation as back, then finishes without starting another screen.
        overridePendingTransition(R.anim.start_1, R.anim.end_1);
        finish();
    }

    private void log(String text) {
    }
}
