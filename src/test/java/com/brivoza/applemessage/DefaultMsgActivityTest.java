/*
 * Covers the prompt asking to become the default SMS app. When the app is not the default, the
 * prompt shows its texts and ad area and starts nothing; OK then requests the SMS role through
 * RoleManager, and Cancel finishes the screen. When the app already is the default, the screen
 * goes straight to Home and finishes.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DefaultMsgActivityTest extends AppTestBase {

    /**
     * Marks the app as not the default and registers ROLE_SMS as available, so that a role request
     * can be made, then builds the screen.
     */
    private DefaultMsgActivity prompt() {
        setDefaultSmsApp(false);
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        return Robolectric.buildActivity(DefaultMsgActivity.class).setup().get();
    }

    /**
     * Also asserts that the view is actually shown, not merely present in the layout.
     */
    private static String text(DefaultMsgActivity a, int id) {
        TextView v = a.findViewById(id);
        assertTrue(v.isShown());
        return v.getText().toString();
    }

    @Test
    public void notDefaultShowsPromptAndOkRequestsSmsRole() {
        DefaultMsgActivity a = prompt();
        assertEquals(app.getString(R.string.app_name), text(a, R.id.tvName));
        assertEquals(app.getString(R.string.default_info), text(a, R.id.tv_info));
        assertEquals(app.getString(R.string.default_info2), text(a, R.id.tvInfo2));
        assertEquals(app.getString(R.string.ok), text(a, R.id.tvOk));
        assertEquals(app.getString(R.string.cancel), text(a, R.id.tvCancel));
        assertTrue(a.findViewById(R.id.adViewLayout).isShown());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tvOk).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, req.intent.getAction());
        assertEquals(RoleManager.ROLE_SMS, req.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // The screen stays open after the role request is started.
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancelCloses() {
        DefaultMsgActivity a = prompt();
        a.findViewById(R.id.tvCancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void defaultAppGoesOnToHome() {
        // Without setDefaultSmsApp(false), the test expects the app to count as the default, so
        // the screen forwards to Home at once.
        DefaultMsgActivity a = Robolectric.buildActivity(DefaultMsgActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
