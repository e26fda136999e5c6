/*
 * Tests the single-thread screen opened from a Home row: the title with the contact name, messages
 * newest first with date separator rows, and marking the thread read along with a badge update. It
 * also covers replies being stored, sent and updated by their sent and delivery callbacks,
 * long-press copy, share and delete with confirmation, and a toolbar call that depends on the
 * CALL_PHONE permission. Every test starts from openBobsThread; shown() and row() read the list
 * back.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MessageActivityTest extends AppTestBase {

    private static final String BOB = "+15551230002";

    /** Starts Home, taps Bob's row and starts the thread screen it asks for. */
    private MessageActivity openBobsThread() {
        addContact("Bob Lin", "+1 555-123-0002");
        addSms("+15559870000", 1, 0, 30, "Other unread");
        // 3*24*60 minutes is three days; the answer is ten minutes later, and the unread 2-minute
        // "New one" makes Bob's thread newest, so it is Home row 0.
        addSms(BOB, 1, 1, 3 * 24 * 60, "Old question");
        addSms(BOB, 2, 1, 3 * 24 * 60 - 10, "Old answer");
        addSms(BOB, 1, 0, 2, "New one");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView rows = home.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.drag_item).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity thread = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        settle();
        return thread;
    }

    /**
     * Walks adapter positions from 0 until no holder exists and labels each one: the message text
     * when tvMsg exists, "[date]" for a row with tvDateTitle, and "top" otherwise. Only bound
     * positions have holders, so it stops at the first position that is not laid out.
     */
    private static List<String> shown(MessageActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        RecyclerView.ViewHolder holder;
        for (int i = 0; (holder = list.findViewHolderForAdapterPosition(i)) != null; i++) {
            View row = holder.itemView;
            TextView msg = row.findViewById(R.id.tvMsg);
            TextView date = row.findViewById(R.id.tvDateTitle);
            out.add(msg != null ? msg.getText().toString() : date != null ? "[" + date.getText() + "]" : "top");
        }
        return out;
    }

    /**
     * Searches the laid-out children for the row whose tvMsg equals text exactly; the error lists
     * what shown() sees.
     */
    private View row(MessageActivity a, String text) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView msg = list.getChildAt(i).findViewById(R.id.tvMsg);
            if (msg != null && text.contentEquals(msg.getText())) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not shown in " + shown(a));
    }

    @Test
    public void homeRowOpensThreadWithNameSeparatorsAndMarksItRead() {
        MessageActivity a = openBobsThread();
        assertEquals("Bob Lin", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        List<String> rows = shown(a);
        // Six rows: New one, a separator, the two old messages newest first, another separator,
        // and a sixth row that is not checked.
        assertEquals(6, rows.size());
        assertEquals("New one", rows.get(0));
        assertTrue(rows.get(1).startsWith("["));
        assertEquals(List.of("Old answer", "Old question"), rows.subList(2, 4));
        assertTrue(rows.get(4).startsWith("["));
        // Opening marks all three of Bob's messages read; the last badge broadcast then counts 1,
        // the unread message from the other number.
        assertEquals(List.of("1", "1", "1"), smsColumn("read", "address = ?", BOB));
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                .reduce((x, y) -> y).get();
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        // Messages that arrive while the thread is open are stored already read.
        for (String text : List.of("Still there?", "Call me")) {
            app.sendBroadcast(SmsReceiveBRTest.smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, BOB, text));
            settle();
            assertEquals(List.of("1"), smsColumn("read", "address = ? AND body = ?", BOB, text));
        }
    }

    @Test
    public void replyIsStoredSentShownAndReloadedOnBroadcasts() throws Exception {
        MessageActivity a = openBobsThread();
        ImageView send = a.findViewById(R.id.ivSend);
        EditText box = a.findViewById(R.id.etMsg);
        // Send is disabled and shows up_arrow while the box is empty, then becomes enabled with
        // up_arrow_green once text is typed.
        assertFalse(send.isEnabled());
        assertEquals(R.drawable.up_arrow, shadowOf(send.getDrawable()).getCreatedFromResId());
        box.setText("On my way");
        assertTrue(send.isEnabled());
        assertEquals(R.drawable.up_arrow_green, shadowOf(send.getDrawable()).getCreatedFromResId());

        // After a send the box clears, and the reply is shown on top with a progress bar, stored
        // as type 2, and handed to SmsManager with Bob's number.
        send.performClick();
        settle();
        assertEquals("", box.getText().toString());
        assertFalse(send.isEnabled());
        assertEquals("On my way", shown(a).get(0));
        assertEquals(View.VISIBLE, row(a, "On my way").findViewById(R.id.progressBar).getVisibility());
        assertEquals(List.of("2"), smsColumn("type", "address = ? AND body = ?", BOB, "On my way"));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());

        // Firing the sent PendingIntent hides the progress bar; firing the delivery intent shows
        // the delivered toast.
        sent.getSentIntent().send();
        settle();
        assertEquals("On my way", shown(a).get(0));
        assertEquals(View.GONE, row(a, "On my way").findViewById(R.id.progressBar).getVisibility());
        sent.getDeliveryIntent().send();
        settle();
        assertEquals(app.getString(R.string.delivered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesSharesAndDeletesAfterConfirm() {
        MessageActivity a = openBobsThread();
        // Each action starts from a fresh long press on the message bubble.
        row(a, "Old answer").findViewById(R.id.msg_back).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCopy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Old answer", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());

        row(a, "Old answer").findViewById(R.id.msg_back).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Old answer", share.getStringExtra(Intent.EXTRA_TEXT));

        row(a, "Old answer").findViewById(R.id.msg_back).performLongClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.tvDel).performClick();
        // Delete opens a separate confirm dialog and hides the actions dialog's window; Cancel
        // restores it and deletes nothing, leaving three messages.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotEquals(actions, confirm);
        assertEquals(View.GONE, actions.getWindow().getDecorView().getVisibility());
        confirm.findViewById(R.id.tvCancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(View.VISIBLE, actions.getWindow().getDecorView().getVisibility());
        assertEquals(3, smsColumn("_id", "address = ?", BOB).size());

        // Confirming removes only Old answer, from storage and from the list, and closes the
        // actions dialog.
        actions.findViewById(R.id.tvDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        settle();
        assertFalse(actions.isShowing());
        assertEquals(List.of("New one", "Old question"), smsColumn("body", "address = ?", BOB));
        assertFalse(shown(a).contains("Old answer"));
    }

    @Test
    public void toolbarCallDialsOnlyWithCallPermission() {
        MessageActivity a = openBobsThread();
        // Tapping the toolbar reveals the hidden more-info panel that holds the call item.
        View more = a.findViewById(R.id.layoutMoreInfo);
        assertEquals(View.GONE, more.getVisibility());
        a.findViewById(R.id.layoutToolbar).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());

        // Without CALL_PHONE a denial toast shows and nothing starts; once the permission is
        // granted, the same tap dials Bob's stored number.
        a.findViewById(R.id.layoutCall).performClick();
        assertEquals(app.getString(R.string.call_phone_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity() == null);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.layoutCall).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(BOB, dial.getData().getSchemeSpecificPart());
    }
}
