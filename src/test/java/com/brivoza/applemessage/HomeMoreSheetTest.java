/*
 * Tests the sheet opened by Home's more icon: its text color follows the saved theme, Remove ads
 * shows until ads are marked removed, and Cancel closes it. About closes the sheet and starts the
 * about screen, while Change theme starts the theme screen and finishes Home.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeMoreSheetTest extends AppTestBase {

    /**
     * Set by openSheet(), which builds a new Home on every call.
     */
    private HomeActivity home;

    /**
     * Builds Home, taps more, asserts that the newest dialog is showing and returns it.
     */
    private Dialog openSheet() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.ivMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private int textColor(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.tvChangeTheme)).getCurrentTextColor();
    }

    @Test
    public void sheetIsDrawnForTheThemeAndCancelClosesIt() {
        Dialog sheet = openSheet();
        assertEquals(app.getColor(R.color.black), textColor(sheet));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvRemoveAds).getVisibility());
        sheet.findViewById(R.id.tvCancel).performClick();
        assertFalse(sheet.isShowing());

        // The second openSheet() builds a new Home after dark is saved, so its sheet text is
        // white.
        PrefsUtil.saveTheme(Theme.THEME_DARK);
        assertEquals(app.getColor(R.color.white), textColor(openSheet()));
    }

    @Test
    public void removeAdsIsHiddenOnceAdsAreRemoved() {
        // Ads are marked removed before Home is built, so the sheet already reflects it when it
        // opens.
        AppData.markAsAdsRemoved(app);
        assertEquals(View.GONE, openSheet().findViewById(R.id.tvRemoveAds).getVisibility());
    }

    @Test
    public void changeThemeAndAboutOpenTheirScreens() {
        Dialog sheet = openSheet();
        sheet.findViewById(R.id.tvAbout).performClick();
        assertFalse(sheet.isShowing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        sheet = openSheet();
        // Unlike About, Change theme also finishes Home.
        sheet.findViewById(R.id.tvChangeTheme).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangeThemeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
