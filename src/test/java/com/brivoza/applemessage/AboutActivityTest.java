/*
 * Robolectric tests of the about screen. They check its title and version texts, the share, rate
 * and back actions, and how each visit raises the ad action count and shows or hides the banner.
 * Each test builds a fresh activity with setup, which runs it through create, start and resume. It
 * then inspects the intents the activity started.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {

    /**
     * Reads the current text of a view; id must name a TextView in the about layout, or the cast
     * throws.
     */
    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItsTextsSharesRatesAndCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Messages", text(about, R.id.tvApplicationTitle));
        assertTrue(text(about, R.id.tvVersion).contains(BuildConfig.VERSION_NAME));

        about.findViewById(R.id.tvShare).performClick();
        // getNextStartedActivity hands out started intents in order, so the share chooser must be
        // read before the rate click adds another.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the ending is checked, so the wording before the store link can change without
        // breaking the test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        about.findViewById(R.id.tvRate).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        about.findViewById(R.id.ivBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void eachVisitCountsUpToTwoAndTheBannerShowsUnlessAdsAreRemoved() {
        PrefsUtil.setAdActionCount(0);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // One visit from 0 gives 1, and the banner shows while ads are not removed.
        assertEquals(1, PrefsUtil.getAdActionCount());
        assertEquals(View.VISIBLE, about.findViewById(R.id.adViewLayout).getVisibility());
        Robolectric.buildActivity(AboutActivity.class).setup();
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Three visits from 0 give 2 rather than 3, so the count stops at two.
        assertEquals(2, PrefsUtil.getAdActionCount());

        AppData.markAsAdsRemoved(app);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Removing ads takes effect on the next screen built; the banner and its divider line both
        // go.
        assertEquals(View.GONE, about.findViewById(R.id.adViewLayout).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.lineLayout).getVisibility());
    }
}
