/*
 * Tests the conversation list screen, where row 0 is a search box and later rows are threads
 * filtered by contact name as text is typed. A left swipe on a row reveals call and delete, and a
 * Done button closes the row again. Helpers seed two contacts with one thread each, read row
 * names, synthesize a swipe, and reach the popup menu by finding the newest window root through
 * reflection. Further tests check that the search box keeps a single text watcher, that a delete
 * confirmed after a reload still removes the thread it was opened for, the menu's three entries,
 * and when the rate dialog appears.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cc.cloudist.acplibrary.ACProgressFlower;

public class ConversationActivityTest extends AppTestBase {

    /**
     * These are the stored SMS addresses, while the contacts are saved with spaced formatting such
     * as "+1 555-123-0001", so name lookup has to match numbers written in different formats.
     */
    private static final String ALICE = "+15551230001";
    private static final String BRUNO = "+15551230002";
    /**
     * Reassigned on every open(), so later assertions always refer to the most recently built
     * screen.
     */
    private ConversationActivity screen;
    private RecyclerView list;

    private void open() {
        screen = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        settle();
        list = screen.findViewById(R.id.recycler_view);
    }

    private void openWithTwoThreads() {
        addContact("Alice Moreau", "+1 555-123-0001");
        addContact("Bruno Petit", "+1 555-123-0002");
        // The asserts expect Alice in row 1 and Bruno in row 2.
        addSms(ALICE, 1, 0, 30, "Hi from Alice");
        addSms(BRUNO, 1, 1, 10, "Bruno here");
        open();
    }

    /**
     * row is a child index; child 0 is the search row, so threads start at 1.
     */
    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Synthesizes a left drag: down 20px in from the right edge at half height, ten moves of 30px
     * spaced 10ms apart, then up at 110ms, 300px left of the start; settle() runs afterwards.
     */
    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() - 20, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= 30;
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the overflow popup, reads WindowManagerGlobal's private mViews list by reflection and
     * takes its last root, which has to be the popup the click just added. It then clicks the item
     * whose MenuItem id matches, using getChildAt(i), so every item must be laid out. It throws
     * AssertionError when no item has that id.
     */
    private void pickMenu(int itemId) throws Exception {
        screen.findViewById(R.id.ivMenu).performClick();
        settle();
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        ListView menu = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("menu item missing");
    }

    @Test
    public void searchRowThenThreadsFilteredByNameAndARowTapOpensItsThread() {
        openWithTwoThreads();
        // Two threads plus the search row make three items.
        assertEquals(3, list.getAdapter().getItemCount());
        EditText search = list.getChildAt(0).findViewById(R.id.etSearch);
        assertNotNull(search);
        assertEquals("Alice Moreau", name(1));
        assertEquals("Bruno Petit", name(2));

        // "bru" matches only Bruno's name, which leaves the search row and one thread.
        search.setText("bru");
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bruno Petit", name(1));

        // Tapping the content area starts MessageActivity and saves the tapped thread in PrefsUtil
        // as the selected conversation, whose address is Bruno's.
        list.getChildAt(1).findViewById(R.id.content_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BRUNO, PrefsUtil.getSelectedSMSCon().getAddress());
    }

    @Test
    public void swipeRevealsCallAndDeleteAndDoneClosesTheRow() {
        // CALL_PHONE is granted up front so that the call action dials instead of being refused.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        openWithTwoThreads();
        View row = list.getChildAt(1).findViewById(R.id.swipe_layout);
        swipeLeft(row);
        // A negative left edge shows that the content slid left to uncover the actions; Done is
        // visible while the row is open.
        assertTrue(row.findViewById(R.id.content_layout).getLeft() < 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDone).getVisibility());

        row.findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the number as stored with the SMS, not the contact's formatted
        // number.
        assertEquals(ALICE, dial.getData().getSchemeSpecificPart());

        // Done brings the content back to left 0 and shows the new-message icon again.
        screen.findViewById(R.id.tvDone).performClick();
        settle();
        assertEquals(0, row.findViewById(R.id.content_layout).getLeft());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivNewMsg).getVisibility());

        swipeLeft(row);
        row.findViewById(R.id.tvDelete).performClick();
        // Delete asks for confirmation. After OK only Alice's messages are gone, one message
        // remains, and the list shrinks to the search row plus Bruno.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        settle();
        assertTrue(smsColumn("body", "address=?", ALICE).isEmpty());
        assertEquals(1, smsColumn("body", null).size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bruno Petit", name(1));
    }

    @Test
    public void searchRowKeepsOneWatcherAcrossReloads() {
        openWithTwoThreads();
        EditText search = list.getChildAt(0).findViewById(R.id.etSearch);
        int watchers = ((List<?>) ReflectionHelpers.getField(search, "mListeners")).size();
        for (String text : List.of("b", "br", "bru")) {
            search.setText(text);
            settle();
        }
        assertEquals(watchers, ((List<?>) ReflectionHelpers.getField(search, "mListeners")).size());
    }

    @Test
    public void deleteConfirmedAfterAReloadRemovesTheThreadItWasAskedFor() {
        openWithTwoThreads();
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        addSms(ALICE, 1, 0, 0, "Again");
        app.sendBroadcast(new Intent(AppConst.MESSAGE_RESERVED));
        settle();
        assertEquals("Alice Moreau", name(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        settle();
        assertEquals(List.of("Bruno here"), smsColumn("body", null));
    }

    @Test
    public void menuOffersDefaultSmsAppAboutAndTheme() throws Exception {
        // No threads are seeded, since the menu is checked on its own.
        open();
        pickMenu(R.id.opt_def_sms);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(screen).getNextStartedActivity().getAction());
        pickMenu(R.id.opt_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With a network available, the theme item shows an ACProgressFlower progress dialog. With
        // the active network set to null, the same item shows a different dialog that contains a
        // tvCopy view.
        pickMenu(R.id.opt_theme);
        Dialog online = ShadowDialog.getLatestDialog();
        assertTrue(online instanceof ACProgressFlower);
        assertTrue(online.isShowing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pickMenu(R.id.opt_theme);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertFalse(offline instanceof ACProgressFlower);
        assertTrue(offline.isShowing());
        assertNotNull(offline.findViewById(R.id.tvCopy));
    }

    @Test
    public void rateDialogOnTheFifthLaunchAfterThreeDaysUntilNoThanks() {
        // One day in the same unit as MINUTE, which is subtracted from System.currentTimeMillis()
        // below.
        long day = 24 * 60 * MINUTE;
        // Seeds the "apprater" preferences directly: launch_count 3 and a first launch four days
        // back.
        android.content.SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        rater.edit().putLong("launch_count", 3).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day).commit();
        open();
        // No dialog appears on this open even though four days have passed.
        assertNull(ShadowDialog.getLatestDialog());
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * day).commit();
        open();
        // The count has grown with the open above, but with the first launch only two days back
        // there is still no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day).commit();
        open();
        // With the first launch four days back again, the dialog appears.
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rate closes the dialog and opens this package's store page through a market URI.
        rate.findViewById(R.id.btnRate).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // The dialog comes back on the next open; Remind me later closes it, and the one after
        // that shows yet another new dialog.
        open();
        Dialog later = ShadowDialog.getLatestDialog();
        assertNotSame(rate, later);
        later.findViewById(R.id.btnRemindMeLater).performClick();
        assertFalse(later.isShowing());

        open();
        Dialog noThanks = ShadowDialog.getLatestDialog();
        assertNotSame(later, noThanks);
        // No thanks closes it. The following open shows no new dialog, so the latest dialog is
        // still that same object.
        noThanks.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(noThanks.isShowing());
        open();
        assertSame(noThanks, ShadowDialog.getLatestDialog());
    }
}
