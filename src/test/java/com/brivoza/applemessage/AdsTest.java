/*
 * Robolectric tests of ad behaviour across screens: banners on the home and theme screens, the
 * full-screen ad shown when About or Change Theme is opened from the home sheet, and the billing
 * path that marks ads removed. As these tests pin it, the full-screen ad needs an ad action count
 * of two and a last ad time more than two minutes back. It is skipped once ads are removed.
 * Showing it resets the count to 0 and moves the last ad time to about now.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.android.billingclient.api.TestPurchases;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestBase {

    @After
    public void dropPurchases() {
        // BillingClient holds purchases statically, so they must be cleared after each test or
        // they carry into the next one.
        TestPurchases.clear();
    }

    /**
     * Opens home and lets its background work finish. It then taps the more button and taps entry
     * in the newest dialog. It returns the class of the activity home started next. If nothing was
     * started, the call chain throws a NullPointerException.
     */
    private static Class<?> openFromSheet(int entry) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.ivMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
        settle();
        return classOf(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Turns a missing class into a test failure instead of a checked exception.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void banners(int visibility, Activity... screens) {
        for (Activity a : screens) {
            assertEquals(visibility, a.findViewById(R.id.adViewLayout).getVisibility());
            assertEquals(visibility, a.findViewById(R.id.lineLayout).getVisibility());
        }
    }

    @Test
    public void bannersShowUnlessAdsAreRemoved() {
        banners(View.VISIBLE, Robolectric.buildActivity(HomeActivity.class).setup().get(),
                Robolectric.buildActivity(ChangeThemeActivity.class).setup().get());
        AppData.markAsAdsRemoved(app);
        banners(View.GONE, Robolectric.buildActivity(HomeActivity.class).setup().get(),
                Robolectric.buildActivity(ChangeThemeActivity.class).setup().get());
    }

    @Test
    public void afterTwoVisitsAndTwoMinutesAboutAndThemeGoThroughTheFullScreenAd() {
        // Three minutes back is past the two-minute gap, and the two About visits take the count
        // from 0 to 2, so the next open should show the ad.
        long old = System.currentTimeMillis() - 3 * MINUTE;
        PrefsUtil.setAdActionCount(0);
        MyApp.getInstance().setLastAdDisplayed(old);
        Robolectric.buildActivity(AboutActivity.class).setup();
        Robolectric.buildActivity(AboutActivity.class).setup();

        assertEquals(AboutActivity.class, openFromSheet(R.id.tvAbout));
        assertEquals(0, PrefsUtil.getAdActionCount());
        // The last ad time moved to about now, which is more than two minutes after old.
        assertTrue(MyApp.getInstance().getLastAdDisplayed() > old + 2 * MINUTE);

        PrefsUtil.setAdActionCount(2);
        MyApp.getInstance().setLastAdDisplayed(old);
        assertEquals(ChangeThemeActivity.class, openFromSheet(R.id.tvChangeTheme));
        assertEquals(0, PrefsUtil.getAdActionCount());
        assertTrue(MyApp.getInstance().getLastAdDisplayed() > old + 2 * MINUTE);
    }

    @Test
    public void noFullScreenAdBeforeTwoVisitsOrTwoMinutesOrOnceAdsAreRemoved() {
        // A last ad one minute ago is inside the gap, so no ad shows: the time stays as set and
        // the count is not reset.
        long recent = System.currentTimeMillis() - MINUTE;
        MyApp.getInstance().setLastAdDisplayed(recent);
        assertEquals(AboutActivity.class, openFromSheet(R.id.tvAbout));
        assertEquals(2, PrefsUtil.getAdActionCount());
        assertEquals(recent, MyApp.getInstance().getLastAdDisplayed());

        long old = System.currentTimeMillis() - 3 * MINUTE;
        MyApp.getInstance().setLastAdDisplayed(old);
        // With count 1, the ad does not show even though the last ad time is old.
        PrefsUtil.setAdActionCount(1);
        openFromSheet(R.id.tvChangeTheme);
        assertEquals(old, MyApp.getInstance().getLastAdDisplayed());

        PrefsUtil.setAdActionCount(2);
        // The count and the time both allow the ad, but removed ads skip it, so the time stays
        // old.
        AppData.markAsAdsRemoved(app);
        openFromSheet(R.id.tvAbout);
        assertEquals(old, MyApp.getInstance().getLastAdDisplayed());
    }

    @Test
    public void billingsRemoveAdsPurchaseMarksAdsRemovedAndHidesBanners() {
        // A purchase of any other product leaves ads in place.
        TestPurchases.holdPurchased("another.product");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertFalse(AppData.isAdsRemoved(app));
        banners(View.VISIBLE, home);

        // Only the product id that AppData decodes from D3 counts as removing ads; a new home
        // screen picks up the held purchase once settle lets billing finish.
        TestPurchases.holdPurchased(new AppData().decode(AppData.D3));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertTrue(AppData.isAdsRemoved(app));
        banners(View.GONE, home);
    }
}
