/*
 * Checks the handling of SMS_RECEIVED broadcasts, built with the PDU helper in SmsReceiveBRTest.
 * With no screen listening, the multipart text is joined and posted as notification 654654, titled
 * with the contact name and opening ConversationActivity. With ConversationActivity open, a
 * MESSAGE_RESERVED broadcast carries the number and joined text, the list reloads, and no
 * notification is posted.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.common.AppConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class SmsListenerTest extends AppTestBase {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String from, String... parts) {
        // Uses the received action, not the deliver action that SmsReceiveBRTest sends.
        app.sendBroadcast(SmsReceiveBRTest.smsIntent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, from, parts));
        settle();
    }

    @Test
    public void withNoThreadScreenOpenANotificationOfTheWholeMessageOpensConversations() {
        addContact("Alice Moreau", "+15551230001");
        // The two parts must reach the notification as the single text "Hello there".
        receive("+15551230001", "Hello ", "there");
        Notification n = notifications().getNotification(654654);
        assertEquals("Alice Moreau", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello there", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ConversationActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withConversationsOpenTheReservedBroadcastReloadsIt() {
        addSms("+15559870000", 1, 1, 60, "Parcel today");
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // One seeded thread gives two adapter items, so the count holds one item beyond the
        // threads; adding a second thread below raises it to 3.
        assertEquals(2, list.getAdapter().getItemCount());
        // The test inserts the row itself, because the reload reads the provider; what is checked
        // here is the reload, not storage.
        addSms("+15551230001", 1, 0, 0, "Hello there");
        receive("+15551230001", "Hello ", "there");
        // Keeps the last MESSAGE_RESERVED intent among all sent broadcasts; if none was sent,
        // reserved stays null and the next line fails.
        Intent reserved = null;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (AppConst.MESSAGE_RESERVED.equals(i.getAction())) reserved = i;
        assertEquals("+15551230001", reserved.getStringExtra(AppConst.NUMBER));
        assertEquals("Hello there", reserved.getStringExtra(AppConst.MESSAGE));
        assertEquals(3, list.getAdapter().getItemCount());
        // While the screen is open, the listener reloads it and posts no notification.
        assertNull(notifications().getNotification(654654));
    }
}
