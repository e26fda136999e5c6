/*
 * Checks that the message, compose and about screens read the saved theme when they are created,
 * by comparing each title's text color: black with no theme saved and white after the dark theme
 * is saved. One SMS is stored and saved as the selected conversation first, so the message screen,
 * built with no intent, has a conversation to show.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DarkThemeTest extends AppTestBase {

    /**
     * Builds a fresh instance on each call, so a theme saved between calls takes effect.
     */
    private int titleColor(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return ((TextView) a.findViewById(R.id.tvTitle)).getCurrentTextColor();
    }

    @Test
    public void themedScreensPickTheirLayoutForTheSavedTheme() {
        addSms("+15551230001", 1, 1, 5, "Hello");
        PrefsUtil.saveSelectedSMSCon(SMSControl.getConversations(app).get(0));
        int black = app.getColor(R.color.black);
        int white = app.getColor(R.color.white);
        assertEquals(black, titleColor(MessageActivity.class));
        assertEquals(black, titleColor(ComposeSmsActivity.class));
        assertEquals(black, titleColor(AboutActivity.class));

        PrefsUtil.saveTheme(Theme.THEME_DARK);
        assertEquals(white, titleColor(MessageActivity.class));
        assertEquals(white, titleColor(ComposeSmsActivity.class));
        assertEquals(white, titleColor(AboutActivity.class));
    }
}
