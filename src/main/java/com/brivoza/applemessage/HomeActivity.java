/*
 * Shows the list of SMS conversations, runs the in-app purchase that hides ads, and places
 * full-screen ads in front of some menu actions. Setup happens only when the app is the default
 * SMS app: onCreate signs in anonymously with Firebase, binds the views and shows the cached list,
 * and onResume then reloads the list from the SMS store on a worker thread and posts it back
 * through mHandler. The purchase path runs from the bottom sheet through sign-in and a Firestore
 * signature check to launchBillingFlow; onPurchasesUpdated then acknowledges the purchase and
 * hides the ad views. The conversations list is shared with ThreadAdapter and is changed only on
 * the main thread, each change followed by notifyDataSetChanged, while the app bar offset drives
 * the toolbar icon tops and the status bar colour.
 */
package com.brivoza.applemessage;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivoza.applemessage.adapter.ThreadAdapter;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.AppToast;
import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.dialog.DeleteDialog;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.michaelbel.bottomsheet.BottomSheet;

/**
 * Implements ThreadAdapter.Listener for row actions (call, delete, open) and
 * PurchasesUpdatedListener for billing results, which arrive in onPurchasesUpdated;
 * AcknowledgePurchaseResponseListener is satisfied by an empty method because acknowledgements use
 * an inline callback.
 */
public class HomeActivity extends ParentActivity implements ThreadAdapter.Listener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    private final String TAG = "HomeActivity";

    enum UserAction {
        NONE,
        GOTO_ABOUT,
        GOTO_CHANGE_THEME
    }

    /**
     * Duration in milliseconds used by both whiteToDark and darkToWhite.
     */
    private final int STATUS_BAR_ANIM_DURATION = 500;
    /**
     * True once the status bar has been animated to its collapsed colour, so each animation starts
     * once per crossing of the 10 px offset and not on every offset callback.
     */
    private boolean whiteToDark = false;
    private ConstraintLayout rootLayout;
    private ImageView ivCover;
    private CollapsingToolbarLayout collapsing_toolbar;
    private Toolbar toolbar;
    private ImageView ivNewMsg;
    private ImageView ivMore;
    private AppBarLayout appbar;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to ThreadAdapter and is never reassigned, so clear and addAll
     * on it are what the adapter sees.
     */
    private List<SMSConversation> conversations = new ArrayList<>();
    private ThreadAdapter adapter;
    /**
     * Created in init, which runs from onCreate, so the no-argument Handler binds to the main
     * looper and its posts run on the UI thread.
     */
    private Handler mHandler;
    private LinearLayout lineLayout;
    private Banner adViewLayout;
    private StartAppAd startAppAd;
    /**
     * Set true only in onReceiveAd; a full-screen ad is shown only when this is true and
     * startAppAd is not null.
     */
    private boolean startAppFullScreenAdLoaded = false;

    private FirebaseAuth mAuth;
    /**
     * Null until Firebase reports a signed-in user; onRemoveAdsClicked uses it to decide whether
     * to sign in first.
     */
    private FirebaseUser currentUser;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private BillingClient mBillingClient;
    /**
     * Filled asynchronously by querySkuDetailsAsync in onBillingClientReady; while it is null,
     * onSignatureVerified does nothing.
     */
    private SkuDetails removeAdsSkuDetails = null;

    /**
     * All are decoded from AppData constants in init and stay null if the app is not the default
     * SMS app, because init is then never called.
     */
    private String REMOVE_ADS, SIGNATURE_PREF, APP_DATA, GAK, VERIFICATION_FAILED, VERIFICATION_FAILED_ACTION, AUTH_FAILED, CHECK_CONNECTION;

    /**
     * -1 means no top has been saved; onPause stores the icon tops so onResume and
     * loadConversations can put them back.
     */
    int ivMoreTop = -1;
    int ivNewMsgTop = -1;

    /**
     * Placeholders only; toolbarConfig replaces both with pixel values converted from dp.
     */
    private int TOOLBAR_ICON_TOP_COLLAPSED = 24;
    private int TOOLBAR_ICON_TOP_EXPANDED = 90;

    /**
     * Callers may pass null, in which case the sign-in result only updates currentUser.
     */
    interface SignInListener {
        void onFailed();

        void onSuccess();
    }

    /**
     * checkSignature calls exactly one of these for each check.
     */
    interface CheckSignatureListener {
        void isVerified();

        void isNotVerified();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on the window is in
        // place before the layout is inflated.
        updateWindowTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // When this is false no field is initialised; onResume then opens DefaultMsgActivity and
        // finishes, and onPause checks the same condition before touching views.
        if (isDefaultAppSet()) {
            mAuth = FirebaseAuth.getInstance();
            signInAnonymously(null);
            // init must run before loadOfflineConversations, toolbarConfig and updateTheme, since
            // they use the adapter and views it binds.
            init();
            loadOfflineConversations();
            toolbarConfig();
            updateTheme();
        }
    }

    /**
     * Reads every document in the APP_DATA collection and reports verified when any field whose
     * key starts with SIGNATURE_PREF has a string value equal to this app's signature; a failed
     * query, an empty collection or no match all end in isNotVerified.
     */
    private void checkSignature(CheckSignatureListener listener) {
        String sign = new AppData().getSignature(this);
        db.collection(APP_DATA)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            for (String key : document.getData().keySet()) {
                                if (key.startsWith(SIGNATURE_PREF)) {
                                    if (String.valueOf(document.getData().get(key)).equals(sign)) {
                                        listener.isVerified();
                                        // Returning from the completion lambda stops the scan so
                                        // isNotVerified is not also called after a match.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    listener.isNotVerified();
                });
    }

    /**
     * When getCurrentUser already returns a user, only currentUser is refreshed and the listener
     * is not called; otherwise the listener, if any, gets onSuccess or onFailed once the anonymous
     * sign-in completes.
     */
    private void signInAnonymously(SignInListener listener) {
        currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            mAuth.signInAnonymously()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            currentUser = mAuth.getCurrentUser();
                            if (listener != null)
                                listener.onSuccess();
                        } else {
                            if (listener != null)
                                listener.onFailed();
                        }
                    });
        }
    }

    private void updateTheme() {
        // The flag is cleared first so onResume does not reapply the theme on its next run; theme
        // values other than light and dark leave the colours unchanged.
        PrefsUtil.setThemeChanged(false);
        int theme = PrefsUtil.getTheme();
        @ColorInt int blackColor = ContextCompat.getColor(HomeActivity.this, R.color.black);
        @ColorInt int whiteColor = ContextCompat.getColor(HomeActivity.this, R.color.white);
        if (theme == Theme.THEME_LIGHT) {
            rootLayout.setBackgroundColor(whiteColor);
            ivCover.setBackgroundColor(whiteColor);
            changeStatusBarColor(whiteColor);
        } else if (theme == Theme.THEME_DARK) {
            rootLayout.setBackgroundColor(blackColor);
            ivCover.setBackgroundColor(blackColor);
            changeStatusBarColor(blackColor);
        }
    }

    private void deleteConversation(SMSConversation smsCon) {
        // Removes only the first entry with a matching id, by index; for ids [a, b, c] and smsCon
        // b, i reaches 1 and index 1 is removed. The break ends the loop right after the removal,
        // before the iterator would see the changed list. With no match the list is unchanged but
        // the SMS store delete still runs.
        int i = 0;
        for (SMSConversation conversation : conversations) {
            if (conversation.getId().equals(smsCon.getId())) {
                conversations.remove(i);
                break;
            }
            i++;
        }
        // The shared list is changed here on the main thread only. Deleting from the SMS store
        // and saving a copy of the cached list then continue on a worker thread.
        adapter.notifyDataSetChanged();
        List<SMSConversation> list = new ArrayList<>(conversations);
        new Thread(() -> {
            SMSControl.deleteSmsConversation(HomeActivity.this, smsCon);
            PrefsUtil.saveSMSConList(list);
        }).start();
    }

    /**
     * A user already signed in goes straight to the signature check; otherwise sign-in runs first
     * and a failure shows the AUTH_FAILED text as a toast.
     */
    private void onRemoveAdsClicked() {
        if (currentUser != null) {
            onSignInSuccess();
        } else {
            signInAnonymously(new SignInListener() {
                @Override
                public void onSuccess() {
                    onSignInSuccess();
                }

                @Override
                public void onFailed() {
                    MyDevice.showToast(HomeActivity.this, AUTH_FAILED);
                }
            });
        }
    }

    private void onSignInSuccess() {
        // The progress dialog stays up until the Firestore signature check answers; each dismiss
        // is wrapped so any exception it throws is printed instead of propagating.
        ACProgressFlower dialog = new ACProgressFlower.Builder(HomeActivity.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .text(getResources().getString(R.string.loading))
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        checkSignature(new CheckSignatureListener() {
            @Override
            public void isVerified() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSignatureVerified();
            }

            @Override
            public void isNotVerified() {
                try {
                    AppToast.showMsg(HomeActivity.this, VERIFICATION_FAILED);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when SKU details have not arrived or billing was never built; the outcome of a
     * launched flow arrives in onPurchasesUpdated.
     */
    private void onSignatureVerified() {
        if (removeAdsSkuDetails != null && mBillingClient != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(removeAdsSkuDetails)
                    .build();
            mBillingClient.launchBillingFlow(HomeActivity.this, flowParams);
        }
    }

    private void init() {
        // Each string is decoded through a new AppData instance before any view or billing work
        // that depends on them.
        REMOVE_ADS = new AppData().decode(AppData.D3);
        SIGNATURE_PREF = new AppData().decode(AppData.D9);
        APP_DATA = new AppData().decode(AppData.D8);
        GAK = new AppData().decode(AppData.D5);
        VERIFICATION_FAILED = new AppData().decode(AppData.D6);
        VERIFICATION_FAILED_ACTION = new AppData().decode(AppData.D7);
        AUTH_FAILED = new AppData().decode(AppData.D4);
        CHECK_CONNECTION = new AppData().decode(AppData.D39);
        mHandler = new Handler();
        rootLayout = findViewById(R.id.rootLayout);
        ivCover = findViewById(R.id.ivCover);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        toolbar = findViewById(R.id.toolbar);
        ivNewMsg = findViewById(R.id.ivNewMsg);
        ivMore = findViewById(R.id.ivMore);
        appbar = findViewById(R.id.appbar);
        recyclerView = findViewById(R.id.recycler_view);
        lineLayout = findViewById(R.id.lineLayout);
        adViewLayout = findViewById(R.id.adViewLayout);

        // The adapter wraps the shared conversations list, so later changes need only a
        // notifyDataSetChanged.
        adapter = new ThreadAdapter(conversations);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
        ivMore.setOnClickListener(view -> onMoreClicked());
        ivNewMsg.setOnClickListener(view -> onNewMsgClicked());

        // Sets banner visibility from the stored ads-removed flag, may start loading a full-screen
        // ad, and opens the billing connection.
        updateAdBanner();
        loadFullScreenAd();
        initBilling();
    }

    private void initBilling() {
        // Registering this activity as listener routes every purchase result to
        // onPurchasesUpdated; enablePendingPurchases allows purchases that finish later.
        mBillingClient = BillingClient.newBuilder(HomeActivity.this)
                .setListener(HomeActivity.this)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    onBillingClientReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect right away with the same listener.
                mBillingClient.startConnection(this);
            }
        });
    }

    private void onBillingClientReady() {
        // Checks purchases the client already holds, so a past remove-ads purchase in the
        // PURCHASED state hides ads on each connection; pending purchases are skipped. The SKU is
        // decoded again from D3, the same constant REMOVE_ADS comes from.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null) {
            List<Purchase> purchasesList = result.getPurchasesList();
            if (purchasesList != null) {
                for (Purchase purchase : purchasesList) {
                    if (purchase.getSku().equals(new AppData().decode(AppData.D3))) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            onAdsAreRemoved();
                        }
                    }
                }
            }
        }
        // Then asks for the details of the REMOVE_ADS product, which onSignatureVerified needs to
        // launch the purchase flow.
        List<String> skuList = new ArrayList<>();
        skuList.add(REMOVE_ADS);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // A null list leaves removeAdsSkuDetails null; only details whose SKU equals
                    // REMOVE_ADS are kept.
                    if (skuDetailsList != null) {
                        for (SkuDetails details : skuDetailsList) {
                            if (details != null && !TextUtils.isEmpty(details.getSku())) {
                                if (details.getSku().equals(REMOVE_ADS)) {
                                    removeAdsSkuDetails = details;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null list or any response code other than OK, such as a user cancel, leaves everything
        // unchanged.
        if (billingResult != null) {
            if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : list) {
                    // Handle purchase here
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * Acts only on PURCHASED purchases not yet acknowledged, and hides ads only after the
     * acknowledgement returns OK and the SKU matches; already acknowledged purchases are picked up
     * by onBillingClientReady when billing connects.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase != null) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult != null
                                && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchase.getSku().equals(REMOVE_ADS)) onAdsAreRemoved();
                    });
                }
            }
        }
    }

    /**
     * Left empty because handlePurchase passes its own lambda to acknowledgePurchase.
     */
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
    }

    /**
     * Persists the removed flag once, then hides both the banner and the lineLayout shown with it.
     */
    private void onAdsAreRemoved() {
        if (!AppData.isAdsRemoved(HomeActivity.this))
            AppData.markAsAdsRemoved(HomeActivity.this);
        adViewLayout.setVisibility(View.GONE);
        lineLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCallClicked(SMSConversation smsCon) {
        // ACTION_DIAL opens the dialer with the conversation's address filled in, without placing
        // the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", smsCon.getAddress(), null)));
    }

    @Override
    public void onDeleteClicked(SMSConversation smsCon) {
        // Deleting needs the app to be the default SMS app; otherwise the user is sent to
        // DefaultMsgActivity and this activity finishes.
        if (MyDevice.isAppleMessageIsDefaultSMSApp(this)) {
            new DeleteDialog(HomeActivity.this) {
                @Override
                protected void onOkClicked() {
                    dismiss();
                    deleteConversation(smsCon);
                }

                @Override
                protected void onCancelClicked() {
                }
            }.showDialog();
        } else {
            startActivity(new Intent(HomeActivity.this, DefaultMsgActivity.class));
            finish();
        }
    }

    @Override
    public void onSmsConClicked(SMSConversation smsCon) {
        // The selection is handed over through PrefsUtil rather than Intent extras.
        PrefsUtil.saveSelectedSMSCon(smsCon);
        gotoMsgActivity();
    }

    private void gotoMsgActivity() {
        startActivity(new Intent(HomeActivity.this, MessageActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDefaultAppSet()) {
            loadConversations();

            if (ivMoreTop != -1)
                ivMore.setTop(ivMoreTop);
            if (ivNewMsgTop != -1)
                ivNewMsg.setTop(ivNewMsgTop);
            if (PrefsUtil.isThemeChanged()) updateTheme();
        } else {
            startActivity(new Intent(HomeActivity.this, DefaultMsgActivity.class));
            finish();
        }
    }

    /**
     * Shows the last saved list at once, before the worker-thread reload in onResume replaces it;
     * a null cache leaves the list as it is.
     */
    private void loadOfflineConversations() {
        List<SMSConversation> list = PrefsUtil.readSmsConList();
        if (list != null) {
            conversations.clear();
            adapter.notifyDataSetChanged();
            conversations.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMsgReceived() {
        loadConversations();
    }

    private void loadConversations() {
        // The SMS query runs off the main thread; the list swap is posted through mHandler, and
        // the cache save continues on the worker thread without waiting for the post.
        new Thread(() -> {
            Log.i(TAG, "Getting conversations...");
            List<SMSConversation> list = SMSControl.getConversations2(HomeActivity.this);
            Log.i(TAG, "Received conversations...");
            mHandler.post(() -> {
                conversations.clear();
                adapter.notifyDataSetChanged();
                conversations.addAll(list);
                adapter.notifyDataSetChanged();
                // Icon tops saved in onPause are applied again after the list changes.
                if (ivMoreTop != -1)
                    ivMore.setTop(ivMoreTop);
                if (ivNewMsgTop != -1)
                    ivNewMsg.setTop(ivNewMsgTop);
            });
            PrefsUtil.saveSMSConList(list);
        }).start();
    }

    private void onNewMsgClicked() {

        // Composing requires the default SMS app; otherwise gotoDefaultMSGActivity redirects and
        // finishes.
        if (MyDevice.isAppleMessageIsDefaultSMSApp(this)) {
            startActivity(new Intent(HomeActivity.this, ComposeSmsActivity.class));
        } else {
            gotoDefaultMSGActivity();
        }
    }

    private void onAboutClicked() {
        // Users who bought ad removal go straight to About; otherwise a loaded full-screen ad is
        // shown first, and About opens whether the ad closes or fails to show. With no loaded ad,
        // About opens at once.
        if (AppData.isAdsRemoved(HomeActivity.this)) {
            gotoAbout();
        } else {
            if (startAppAd != null && startAppFullScreenAdLoaded) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        // Clearing both fields keeps the same ad from showing again; the time
                        // stamp and a zero action count are passed to MyApp and PrefsUtil for
                        // later ad decisions.
                        startAppAd = null;
                        startAppFullScreenAdLoaded = false;
                        // Full screen ad hidden
                        MyApp.getInstance().setLastAdDisplayed(new Date().getTime());
                        PrefsUtil.setAdActionCount(0);
                        gotoAbout();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startAppAd = null;
                        startAppFullScreenAdLoaded = false;
                        // Full-screen ad failed to show
                        MyApp.getInstance().setLastAdDisplayed(new Date().getTime());
                        PrefsUtil.setAdActionCount(0);
                        gotoAbout();
                    }
                });
            } else {
                gotoAbout();
            }
        }
    }

    private void gotoAbout() {
        startActivity(new Intent(HomeActivity.this, AboutActivity.class));
    }

    private void onChangeThemeClicked() {
        // Same ad gate as About, ending in gotoThemeChange whether the ad closes or fails to show.
        if (startAppAd != null && startAppFullScreenAdLoaded) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    // Full screen ad hidden
                    MyApp.getInstance().setLastAdDisplayed(new Date().getTime());
                    PrefsUtil.setAdActionCount(0);
                    gotoThemeChange();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    // Full-screen ad failed to show
                    MyApp.getInstance().setLastAdDisplayed(new Date().getTime());
                    PrefsUtil.setAdActionCount(0);
                    gotoThemeChange();
                }
            });
        } else {
            gotoThemeChange();
        }
    }

    private void gotoThemeChange() {
        // This activity finishes after starting ChangeThemeActivity.
        startActivity(new Intent(HomeActivity.this, ChangeThemeActivity.class));
        finish();
    }

    private void gotoDefaultMSGActivity() {
        startActivity(new Intent(HomeActivity.this, DefaultMsgActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        // Views exist only after init, so tops are saved only when the app is the default SMS app.
        if (isDefaultAppSet()) {
            ivMoreTop = ivMore.getTop();
            ivNewMsgTop = ivNewMsg.getTop();
        }
        super.onPause();
    }

    private void loadFullScreenAd() {
        boolean adsRemoved = AppData.isAdsRemoved(HomeActivity.this);
        if (!adsRemoved) {
            boolean displayAd = MyApp.getInstance().shouldDisplayAd();
            // A full-screen ad is loaded only when ads are not removed, MyApp reports that one may
            // be displayed, and the stored action count is exactly Const.AD_DISPLAY_ACTIONS. Any
            // other count, including values above it, loads nothing.
            boolean adCountActionReached = (PrefsUtil.getAdActionCount() == Const.AD_DISPLAY_ACTIONS);
            if (displayAd && adCountActionReached) loadStartAppInterstitialAd();
        }
    }

    private void loadStartAppInterstitialAd() {
        log("loadStartAppInterstitialAd");
        // Loads in AUTOMATIC mode; only onReceiveAd sets the loaded flag, so after a failed load
        // both menu actions skip the ad.
        startAppAd = new StartAppAd(HomeActivity.this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                log("StartApp full screen ad loaded");
                startAppFullScreenAdLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                log("StartApp full screen ad not loaded");
            }
        });
    }

    private void updateAdBanner() {
        boolean adsRemoved = AppData.isAdsRemoved(HomeActivity.this);
        // The banner and lineLayout are always shown or hidden together.
        if (adsRemoved) {
            lineLayout.setVisibility(View.GONE);
            adViewLayout.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }


    private void onMoreClicked() {
        // The sheet layout is picked by theme; Remove Ads is hidden once ads are removed, and
        // every option dismisses the sheet before running its action.
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        int theme = PrefsUtil.getTheme();
        if (theme == Theme.THEME_LIGHT) {
            builder.setView(R.layout.home_bottom_sheet_white);
        } else if (theme == Theme.THEME_DARK) {
            builder.setView(R.layout.home_bottom_sheet_black);
        }
        builder.setWindowDimming(160);
        builder.setBackgroundColorRes(R.color.transparent);
        builder.getView().findViewById(R.id.tvCancel).setOnClickListener(v -> {
            builder.dismiss();
        });
        if (AppData.isAdsRemoved(HomeActivity.this)) {
            builder.getView().findViewById(R.id.tvRemoveAds).setVisibility(View.GONE);
        }
        builder.getView().findViewById(R.id.tvRemoveAds).setOnClickListener(v -> {
            builder.dismiss();
            onRemoveAdsClicked();
        });
        builder.getView().findViewById(R.id.tvChangeTheme).setOnClickListener(v -> {
            builder.dismiss();
            onChangeThemeClicked();
        });
        builder.getView().findViewById(R.id.tvAbout).setOnClickListener(v -> {
            builder.dismiss();
            onAboutClicked();
        });
        builder.show();
    }

    private void toolbarConfig() {
        int theme = PrefsUtil.getTheme();
        // TOOLBAR_ICON_TOP_EXPANDED is the icon top at full expansion and
        // TOOLBAR_ICON_TOP_COLLAPSED is the lowest top allowed. Both are in pixels.
        TOOLBAR_ICON_TOP_COLLAPSED = Values.dpToPx(this, 7);
        TOOLBAR_ICON_TOP_EXPANDED = Values.dpToPx(this, 40);
        setSupportActionBar(toolbar);
        if (theme == Theme.THEME_DARK) {
            collapsing_toolbar.setCollapsedTitleTextColor(getColorFromId(R.color.white));
            collapsing_toolbar.setExpandedTitleColor(getColorFromId(R.color.white));
            collapsing_toolbar.setContentScrimColor(getColorFromId(R.color.dark_theme_action_bar));
            collapsing_toolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarWhiteText);
        } else if (theme == Theme.THEME_LIGHT) {
            collapsing_toolbar.setCollapsedTitleTextColor(getColorFromId(R.color.txt));
            collapsing_toolbar.setExpandedTitleColor(getColorFromId(R.color.txt));
            collapsing_toolbar.setContentScrimColor(getColorFromId(R.color.scrim_color));
            collapsing_toolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        }
        // Icon top follows expanded minus the scroll distance, floored at collapsed; with the
        // values above, offset -30 gives top 50 and offset -70 gives 10, which is below 14, so 14
        // is used. From a distance of 10 px the status bar animates to its collapsed colour, and
        // below 10 px it animates back.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int abs = Math.abs(verticalOffset);
            if ((TOOLBAR_ICON_TOP_EXPANDED - (abs)) >= TOOLBAR_ICON_TOP_COLLAPSED) {
                ivNewMsg.setTop(TOOLBAR_ICON_TOP_EXPANDED - (abs));
                ivMore.setTop(TOOLBAR_ICON_TOP_EXPANDED - (abs));
            } else {
                ivNewMsg.setTop(TOOLBAR_ICON_TOP_COLLAPSED);
                ivMore.setTop(TOOLBAR_ICON_TOP_COLLAPSED);
            }
            if (abs >= 10) {
                if (!whiteToDark) {
                    whiteToDark();
                    whiteToDark = true;
                }
            } else {
                if (whiteToDark) {
                    darkToWhite();
                    whiteToDark = false;
                }
            }
        });
    }

    /**
     * Animates the status bar over STATUS_BAR_ANIM_DURATION from the collapsed scrim colour to the
     * expanded background; the dark theme goes from dark_theme_action_bar to black instead.
     */
    private void darkToWhite() {
        int theme = PrefsUtil.getTheme();
        int startColor = getResources().getColor(R.color.scrim_color);
        int endColor = getResources().getColor(R.color.white);
        if (theme == Theme.THEME_DARK) {
            startColor = getResources().getColor(R.color.dark_theme_action_bar);
            endColor = getResources().getColor(R.color.black);
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(STATUS_BAR_ANIM_DURATION); // milliseconds
        colorAnimation.addUpdateListener(animator -> {
            changeStatusBarColor((int) animator.getAnimatedValue());
        });
        colorAnimation.start();
    }

    /**
     * Reverse of darkToWhite: from the expanded background to the collapsed scrim colour, using
     * black and dark_theme_action_bar for the dark theme.
     */
    private void whiteToDark() {
        int theme = PrefsUtil.getTheme();

        @ColorInt int startColor = getResources().getColor(R.color.white);
        @ColorInt int endColor = getResources().getColor(R.color.scrim_color);
        if (theme == Theme.THEME_DARK) {
            startColor = getResources().getColor(R.color.black);
            endColor = getResources().getColor(R.color.dark_theme_action_bar);
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(STATUS_BAR_ANIM_DURATION); // milliseconds
        colorAnimation.addUpdateListener(animator -> {
            changeStatusBarColor((int) animator.getAnimatedValue());
        });
        colorAnimation.start();
    }

    private void log(String msg) {
    }
}
