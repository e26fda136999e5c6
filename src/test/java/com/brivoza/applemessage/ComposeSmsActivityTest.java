/*
 * Exercises the compose screen. Recipients become chips in three ways: picked from a typed search,
 * typed as a raw number and kept when focus leaves, or chosen through an ACTION_PICK result.
 * Sending writes one sent message per recipient, shows a toast and closes the screen. Every test
 * first calls open(), which seeds three contacts and builds the activity; pick(), chipTexts() and
 * send() then drive its views. Other tests cover refusals for no recipients, duplicate picks and
 * an empty body, and prefilling from an smsto link and from shared text.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivoza.applemessage.modal.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComposeSmsActivityTest extends AppTestBase {

    /**
     * These three fields are set by open(), so every test must call it before touching them.
     */
    private ComposeSmsActivity compose;
    private AutoCompleteTextView recipients;
    private ViewGroup chips;

    /**
     * Contacts are added before the activity is built because the first test expects all three in
     * the recipient adapter straight after start.
     */
    private void open(Intent intent) {
        addContact("Alice Moreau", "+15551230001");
        addContact("Bob Stone", "+15559870000");
        addContact("Carla Mori", "+15554440000");
        compose = Robolectric.buildActivity(ComposeSmsActivity.class, intent).setup().get();
        settle();
        recipients = compose.findViewById(R.id.etRecipients);
        chips = compose.findViewById(R.id.flowLayout);
    }

    /**
     * Sets the search text and then clicks the background of suggestion 0, inflated from the
     * adapter; chips is passed only as the parent for that inflation.
     */
    private void pick(String search) {
        recipients.setText(search);
        ListAdapter adapter = recipients.getAdapter();
        adapter.getView(0, null, chips).findViewById(R.id.background_layout).performClick();
    }

    /**
     * Collects chip labels in layout order from each chip's tvNo view; as the asserts show, picked
     * contacts show their name and typed numbers show the raw number.
     */
    private List<String> chipTexts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++)
            out.add(((TextView) chips.getChildAt(i).findViewById(R.id.tvNo)).getText().toString());
        return out;
    }

    private void send(String body) {
        ((EditText) compose.findViewById(R.id.etMsg)).setText(body);
        compose.findViewById(R.id.ivSend).performClick();
    }

    @Test
    public void chipsFromSearchFieldAndPickerThenSendToEveryRecipient() {
        open(new Intent());
        // An empty search offers all three contacts. "mor" matches Alice Moreau and Carla Mori but
        // not Bob Stone, which gives two suggestions with Carla second.
        assertEquals(3, recipients.getAdapter().getCount());
        recipients.setText("mor");
        assertEquals(2, recipients.getAdapter().getCount());
        assertEquals("Carla Mori", ((Contact) recipients.getAdapter().getItem(1)).getName());
        pick("alice");
        assertEquals(List.of("Alice Moreau"), chipTexts());

        // A typed number that matches no contact becomes a chip once focus moves to the body box.
        recipients.requestFocus();
        recipients.setText("+15550001111");
        compose.findViewById(R.id.etMsg).requestFocus();
        assertEquals(List.of("Alice Moreau", "+15550001111"), chipTexts());
        // The close icon on the second chip removes only that chip.
        chips.getChildAt(1).findViewById(R.id.ivClose).performClick();
        assertEquals(List.of("Alice Moreau"), chipTexts());

        // The add icon starts a pick for result; the result is fed back with Bob's Data row URI,
        // built by contactUri.
        compose.findViewById(R.id.ivAdd).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        shadowOf(compose).receiveResult(pickIntent.intent, Activity.RESULT_OK,
                new Intent().setData(contactUri("Bob Stone")));
        assertEquals(List.of("Alice Moreau", "Bob Stone"), chipTexts());

        send("Hello all");
        // type = 2 selects sent rows; sorting makes the check independent of the order in which
        // recipients are sent to.
        List<String> sentTo = smsColumn("address", "type = 2 AND body = ?", "Hello all");
        Collections.sort(sentTo);
        assertEquals(List.of("+15551230001", "+15559870000"), sentTo);
        assertEquals(compose.getString(R.string.msg_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());
    }

    @Test
    public void duplicateNumberEmptyBodyAndNoRecipientAreRefused() {
        open(new Intent());
        // Sending with no chips is refused with a toast before the body is looked at.
        send("Hello");
        assertEquals("Please select recipients", ShadowToast.getTextOfLatestToast());
        pick("bob");
        // Picking Bob twice keeps a single chip and shows the already-selected toast.
        pick("bob");
        assertEquals(compose.getString(R.string.already_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bob Stone"), chipTexts());
        // An empty body is refused even with a recipient: nothing is written to the SMS store and
        // the screen stays open.
        send("");
        assertEquals("SMS body is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), smsColumn("body", null));
        assertTrue(!compose.isFinishing());
    }

    @Test
    public void smstoLinkFillsRecipientAndSharedTextFillsBody() {
        // The smsto number equals Bob's stored number, so the chip shows his name rather than the
        // number.
        open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15559870000")));
        assertEquals(List.of("Bob Stone"), chipTexts());
        // The first screen is finished, and a second is built from a plain-text ACTION_SEND to
        // show that shared text lands in the body box.
        compose.finish();
        compose = Robolectric.buildActivity(ComposeSmsActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")).setup().get();
        assertEquals("Look at this", ((EditText) compose.findViewById(R.id.etMsg)).getText().toString());
    }

    /**
     * Looks up the phone row with this exact display name and appends its _id to the Data content
     * URI, which is the shape of URI a contact pick returns; the name has to exist among the
     * seeded contacts.
     */
    private Uri contactUri(String name) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"_id"}, "display_name = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, c.getLong(0));
        }
    }
}
