/*
 * Tests Home's swipe actions: a left swipe on the first row reveals call and delete, and call
 * dials that thread's number. Delete removes the thread after confirmation. When the app is not
 * the default SMS app, delete opens the prompt screen instead and keeps every message.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class HomeRowActionsTest extends AppTestBase {

    private HomeActivity home;
    private RecyclerView list;

    /**
     * The 5-minute "See you" makes the +15551230001 thread row 0. The swipe presses at x 300,
     * moves 25px left every 10ms for ten steps to x 50, and lifts there at 110ms, a 250px drag.
     * The assert requires the drag item to rest exactly one right_view width to the left, that is,
     * fully open.
     */
    private View openHomeAndSwipeFirstRow() {
        addSms("+15559870000", 1, 1, 60, "Parcel today");
        addSms("+15551230001", 1, 1, 30, "Hi");
        addSms("+15551230001", 2, 1, 5, "See you");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        list = home.findViewById(R.id.recycler_view);
        View swipe = list.getChildAt(0).findViewById(R.id.swipe_layout);
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y, 0));
        settle();
        View row = list.getChildAt(0);
        assertEquals(-row.findViewById(R.id.right_view).getWidth(), row.findViewById(R.id.drag_item).getLeft());
        return row;
    }

    @Test
    public void swipeRevealsCallAndDeleteThatDialAndRemoveTheThread() {
        View row = openHomeAndSwipeFirstRow();
        row.findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The plus sign shows as %2B in the tel URI string.
        assertEquals("tel:%2B15551230001", dial.getDataString());

        row.findViewById(R.id.tvDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // The count drops to one straight after OK, before settle(), and stays at one once that
        // address's stored messages are gone.
        assertEquals(1, list.getAdapter().getItemCount());
        settle();
        assertEquals(List.of(), smsColumn("body", "address = ?", "+15551230001"));
        assertEquals(List.of("Parcel today"), smsColumn("body", null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteWhenNotDefaultSmsAppOpensThePrompt() {
        View row = openHomeAndSwipeFirstRow();
        // The app stops being the default only after the row is open, so only the delete click is
        // affected.
        setDefaultSmsApp(false);
        row.findViewById(R.id.tvDel).performClick();
        assertEquals(DefaultMsgActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // All three seeded messages remain.
        assertEquals(3, smsColumn("body", null).size());
    }
}
