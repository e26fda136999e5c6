/*
 * Drives the theme picker screen under Robolectric. It checks the two theme rows and which radio
 * button starts checked, taps the dark row and reads the saved theme back from PrefsUtil. It then
 * presses back and builds Home from the intent that back started, to confirm that Home's root
 * background follows the saved dark theme.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeThemeActivityTest extends AppTestBase {

    /**
     * Reads the radio button of the given on-screen child; row is a child index of the laid-out
     * RecyclerView, not an adapter position, so the row must already be laid out.
     */
    private static boolean checked(RecyclerView list, int row) {
        return ((RadioButton) list.getChildAt(row).findViewById(R.id.radioButton)).isChecked();
    }

    @Test
    public void tapSavesAndMovesTheCheckAndBackOpensHomeInThatTheme() {
        ChangeThemeActivity screen = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.theme_light),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_sub_setting_title)).getText().toString());
        assertEquals(app.getString(R.string.theme_dark),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_sub_setting_title)).getText().toString());
        // With nothing saved yet, the light row is the one shown as checked.
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));

        // The click goes to the row background rather than the radio button itself; the preference
        // and both checks are read only after settle().
        list.getChildAt(1).findViewById(R.id.setting_title_background).performClick();
        settle();
        assertEquals(Theme.THEME_DARK, PrefsUtil.getTheme());
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));

        // Back both finishes this screen and starts Home, so Home is built from that exact intent
        // rather than a fresh one.
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A black root background is what Home shows in the dark theme here; the cast expects the
        // background to be a plain ColorDrawable.
        assertEquals(app.getColor(R.color.black),
                ((ColorDrawable) home.findViewById(R.id.rootLayout).getBackground()).getColor());
    }
}
