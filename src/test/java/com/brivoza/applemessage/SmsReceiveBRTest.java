/*
 * Builds raw SMS-DELIVER PDUs and broadcasts them the way the platform does, then checks what the
 * app does with them. A delivered message, single or multipart, must be stored as one unread
 * incoming row, notified under the contact's name, and saved as the last address and body in
 * preferences. With Home open, it must be shown in the list and not notified. SmsListenerTest
 * reuses smsIntent.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SmsReceiveBRTest extends AppTestBase {

    /** A 3GPP SMS-DELIVER PDU from an international number with 7-bit text. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the leading '+', so from must start with one.
        String digits = from.substring(1);
        out.write(0x00);
        out.write(0x04);
        // The address length is counted in digits, not in bytes.
        out.write(digits.length());
        out.write(0x91);
        // An odd digit count gets an F filler so the digits fill whole bytes.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2)
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        out.writeBytes(new byte[]{0x00, 0x00, 0x52, 0x10, 0x20, 0x21, 0x43, 0x00, 0x00});
        // The length is given in characters, each of which takes 7 bits below.
        out.write(text.length());
        // Rounds 7 bits per character up to whole bytes: 11 characters need 77 bits, and (77 + 7)
        // / 8 gives 10 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7, c = text.charAt(i);
            // Character i starts at bit 7i; its low bits go into byte bit/8, shifted by bit%8, and
            // the byte cast drops whatever overflows.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // A 7-bit character spills into the next byte only when it starts past bit 1. For i =
            // 1 (bit 7), one bit lands in byte 0 and the remaining six bits are shifted down into
            // byte 1.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        out.writeBytes(packed);
        return out.toByteArray();
    }

    static Intent smsIntent(String action, String from, String... parts) {
        Object[] pdus = new Object[parts.length];
        // Each part becomes its own PDU from the same sender, as a multipart message arrives.
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(from, parts[i]);
        // Puts the PDUs under the "pdus" extra and sets "format" to "3gpp", the extras the
        // platform's SMS intent parsing reads.
        return new Intent(action).putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    private void deliver(String from, String... parts) {
        // SMS_DELIVER is the action for the app that stores messages, unlike SMS_RECEIVED in
        // SmsListenerTest.
        app.sendBroadcast(smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, from, parts));
        settle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void deliveredSmsIsStoredAndNotifiedWithTheSenderName() {
        addContact("Alice Moreau", "+1 555-123-0001");
        deliver("+15551230001", "Hello there");
        // The delivered message must be stored as an incoming (type 1), unread row.
        assertEquals(List.of("Hello there"), smsColumn("body", "address = ? AND type = 1 AND read = 0", "+15551230001"));
        assertEquals(1, notifications().size());
        assertEquals("Alice Moreau", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello there", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("+15551230001", PrefsUtil.getAddress());
        assertEquals("Hello there", PrefsUtil.getMsgBody());
    }

    @Test
    public void severalPartsAreStoredAndNotifiedAsOneMessageFromTheirSender() {
        addContact("Alice Moreau", "+15551230001");
        deliver("+15551230001", "Hi ", "there");
        // Two parts give one stored row with their joined text, not two rows.
        assertEquals(List.of("Hi there"), smsColumn("body", "address = ?", "+15551230001"));
        assertEquals("Alice Moreau", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi there", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hi there", PrefsUtil.getMsgBody());
        assertEquals("+15551230001", PrefsUtil.getAddress());
    }

    @Test
    public void openHomeReloadsInsteadOfNotifying() {
        addSms("+15559870000", 1, 1, 60, "Parcel today");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        deliver("+15551230001", "Hello there");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // With Home showing, the delivery leaves two items in its list and posts no notification.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of(), notifications());
    }
}
