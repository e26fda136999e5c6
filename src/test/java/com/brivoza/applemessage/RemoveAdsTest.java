/*
 * Runs the Remove Ads flow from the Home screen's more sheet. Tapping the option closes the sheet
 * and shows a progress dialog. Once background work settles, a toast must show the decoded D6
 * text, the progress dialog must close, no screen must be started, and ads must still be reported
 * as not removed.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.brivoza.applemessage.common.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.cloudist.acplibrary.ACProgressFlower;

public class RemoveAdsTest extends AppTestBase {

    @Test
    public void signatureCheckAgainstTheEmptyStoreRefusesAndNoPurchaseOpens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.ivMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvRemoveAds).performClick();
        assertFalse(sheet.isShowing());

        // The latest dialog after the tap is the progress flower, not the sheet.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ACProgressFlower);
        assertTrue(progress.isShowing());
        // Until settle runs, the check has not finished, which is why the progress dialog is still
        // showing just above.
        settle();
        assertTrue(new AppData().decode(AppData.D6).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // No purchase screen is started, and AppData still reports ads present.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(AppData.isAdsRemoved(app));
    }
}
