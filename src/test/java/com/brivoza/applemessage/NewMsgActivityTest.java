/*
 * Drives the thread screen under Robolectric against seeded SMS and contact rows. It opens the
 * thread picked in preferences, checks its title and messages, and checks that opening it marks
 * only that thread read. It then checks the send icon, a reload triggered by a MESSAGE_RESERVED
 * broadcast, and an outgoing send.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class NewMsgActivityTest extends AppTestBase {

    private static final String ALICE = "+15551230001";

    /**
     * Reads only the row views currently attached to the list, so the result depends on what has
     * been laid out; rows without a tvMsg view are skipped.
     */
    private static List<String> shownTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tvMsg);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    /**
     * Gives back the drawable resource id that Robolectric recorded when the icon's image was set,
     * so the test can compare it with R.drawable ids.
     */
    private static int arrow(ImageView send) {
        return shadowOf(send.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSelectedThreadMarksItReadReloadsOnMessageReservedAndSends() {
        // The contact's number is formatted with spaces and dashes, while the messages use the
        // bare form, so the title check shows that the name lookup matches across formatting.
        addContact("Alice Moreau", "+1 555-123-0001");
        addSms("+15559870000", 1, 0, 0, "Other thread");
        addSms(ALICE, 1, 0, 0, "First");
        addSms(ALICE, 2, 1, 0, "Second");
        // Relies on the first conversation being Alice's thread; the title assertion below
        // confirms which one was saved.
        PrefsUtil.saveSelectedSMSCon(SMSControl.getConversations(app).get(0));

        NewMsgActivity screen = Robolectric.buildActivity(NewMsgActivity.class).setup().get();
        settle();
        assertTrue(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString().equalsIgnoreCase("Alice Moreau"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> texts = shownTexts(list);
        assertTrue(texts.contains("First") && texts.contains("Second"));
        assertFalse(texts.contains("Other thread"));
        // "First" was unread and "Second" was already read, so both reading 1 shows that opening
        // the screen marked the thread read; the other address staying 0 shows the marking is
        // limited to this thread.
        assertEquals(List.of("1", "1"), smsColumn("read", "address=?", ALICE));
        assertEquals(List.of("0"), smsColumn("read", "address=?", "+15559870000"));

        ImageView send = screen.findViewById(R.id.ivSend);
        EditText box = screen.findViewById(R.id.etMsg);
        box.setText("Hi");
        // The send icon turns green only while the box holds text and reverts once the box is
        // empty.
        assertEquals(R.drawable.up_arrow_green, arrow(send));
        box.setText("");
        assertEquals(R.drawable.up_arrow, arrow(send));

        // The new row is inserted before the broadcast, so the reload finds it in the provider and
        // marks it read as well.
        addSms(ALICE, 1, 0, 0, "Third");
        app.sendBroadcast(new Intent(AppConst.MESSAGE_RESERVED)
                .putExtra(AppConst.NUMBER, ALICE).putExtra(AppConst.MESSAGE, "Third"));
        settle();
        assertTrue(shownTexts(list).contains("Third"));
        assertEquals(List.of("1", "1", "1"), smsColumn("read", "address=?", ALICE));

        box.setText("On my way");
        send.performClick();
        settle();
        assertEquals("", box.getText().toString());
        // A tap on send clears the box and stores the text as a type 2 row.
        assertEquals(List.of("2"), smsColumn("type", "body=?", "On my way"));
        assertTrue(shownTexts(list).contains("On my way"));
    }
}
