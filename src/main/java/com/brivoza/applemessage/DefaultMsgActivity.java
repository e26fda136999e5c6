/*
 * Shows a prompt asking the user to make this app the default SMS handler, and sends the user to
 * HomeActivity once it is. If the app is already the default when the screen is created, it goes
 * straight home without setting up any views. Otherwise the OK button starts the system request
 * for the default-SMS role and Cancel closes the screen. The ad views are first shown or hidden
 * from the stored ads-removed flag, and then a billing connection checks purchases and can hide
 * them later. When the screen resumes and the app has become the default, it may show a
 * full-screen ad and then goes home.
 */
package com.brivoza.applemessage;

import android.app.role.RoleManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.ui.ParentActivity;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.List;

public class DefaultMsgActivity extends ParentActivity {

    private final String TAG = "DefaultMsgActivity";
    /**
     * Request code passed with both the role request and the older change-default intent; when the
     * system dialog closes, this activity resumes and onResume re-checks the default status.
     */
    private final int SMS_CHANGE_REQUEST = 12556;
    private Typeface fontRegular, fontLight;
    private TextView tvName, tv_info, tvInfo2, tvOk, tvCancel;
    private LinearLayout lineLayout;
    private Banner adViewLayout;
    private boolean startAppFullScreenAdLoaded = false;
    private boolean smsChangeDialogDisplayed = false;
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_msg);
        statusBarGreen();
        initComponents();
        // Turns off the StartApp SDK's return ads while this screen is in use.
        StartAppSDK.enableReturnAds(false);
    }

    private void initComponents() {
        // Leaves before any findViewById call, so every view field stays null on this path;
        // nothing after this point may touch views, and gotoHome finishes the activity.
        if (isDefaultAppSet()) {
            gotoHome();
            return;
        }

        fontRegular = Values.getFontRegular(this);
        fontLight = Values.getFontLight(this);

        tvName = findViewById(R.id.tvName);
        tv_info = findViewById(R.id.tv_info);
        tvInfo2 = findViewById(R.id.tvInfo2);
        tvOk = findViewById(R.id.tvOk);
        tvCancel = findViewById(R.id.tvCancel);
        lineLayout = findViewById(R.id.lineLayout);
        adViewLayout = findViewById(R.id.adViewLayout);

        tvName.setTypeface(fontRegular);
        tv_info.setTypeface(fontLight);
        tvInfo2.setTypeface(fontLight);
        tvOk.setTypeface(fontRegular);
        tvCancel.setTypeface(fontRegular);

        tvOk.setOnClickListener(v -> changeDefaultSMSApp());
        tvCancel.setOnClickListener(v -> finish());

        // The stored flag is applied first so the ad views start in the right state; the billing
        // check below runs asynchronously and can only hide them afterwards.
        updateAdBanner();
        initBilling();
    }

    private void initBilling() {
        mBillingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {

                }).enablePendingPurchases().build();
        // Purchases are checked only when setup reports OK. Any other response leaves the ad views
        // as updateAdBanner set them.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onBillingClientReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener each time the service drops, with no retry
                // limit or delay, so a later successful setup still triggers the purchase check.
                mBillingClient.startConnection(this);
            }
        });
    }

    private void onBillingClientReady() {
        // Reads the purchases Play Billing knows for one-time in-app products and compares each
        // SKU with the decoded AppData.D3 value.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null) {
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (Purchase p : purchaseList) {
                    if (p.getSku().equals(new AppData().decode(AppData.D3))) {
                        // Only the PURCHASED state counts, so a pending purchase leaves the ads in
                        // place; several matching purchases just repeat the same idempotent
                        // hiding.
                        if(p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                            onAdsAreRemoved();
                    }
                }
            }
        }
    }

    private void onAdsAreRemoved() {
        // The flag is persisted so that later launches hide the ads in updateAdBanner without
        // waiting for billing.
        if(!AppData.isAdsRemoved(this))
            AppData.markAsAdsRemoved(this);

        adViewLayout.setVisibility(View.GONE);
        lineLayout.setVisibility(View.GONE);
    }

    private void changeDefaultSMSApp() {

        // On API 29 and above the request goes through RoleManager, and only when the SMS role
        // exists and is not yet held; otherwise the tap does nothing. Older versions use the
        // Telephony change-default intent with this package name as the extra.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            if(roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                    && !roleManager.isRoleHeld(RoleManager.ROLE_SMS))
                startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS), SMS_CHANGE_REQUEST);
        }
        else {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
            startActivityForResult(intent, SMS_CHANGE_REQUEST);
        }
    }

    private void updateAdBanner() {
        if(AppData.isAdsRemoved(this)) {
            lineLayout.setVisibility(View.GONE);
            adViewLayout.setVisibility(View.GONE);
        }
        else {
            lineLayout.setVisibility(View.VISIBLE);
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs both on first show and on return from the system dialog; if the app is now the
        // default, an ad may be shown first, but only when ads are not removed and MyApp allows
        // it.
        if (isDefaultAppSet()){

            if(!AppData.isAdsRemoved(this)) {
                Log.i(TAG, "Ads not removed.");
                if (MyApp.getInstance().shouldDisplayAd()) {
                    Log.i(TAG, "Display full screen ad");
                    StartAppAd.showAd(this);
                }
            }
            gotoHome();
        }
    }

    /**
     * Finishes after starting HomeActivity so that Back from the home screen does not return to
     * this prompt.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void log(String text) {
    }
}
