/*
 * Checks how SMSControl builds the conversation list and how a failed send behaves.
 * getConversations2 must reduce each address to its newest row and put the most recent thread
 * first, with the read state taken from that newest row. A send to an empty address must leave no
 * row in the provider.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.modal.SMSConversation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SMSControlTest extends AppTestBase {

    @Test
    public void getConversations2KeepsNewestMessagePerThreadNewestThreadFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(SMSControl.getConversations2(activity).isEmpty());

        addSms("+15550000001", 1, 1, 60, "x older");
        addSms("+15550000002", 1, 0, 10, "y newest");
        addSms("+15550000001", 2, 1, 5, "x newest");
        addSms("+15550000003", 1, 1, 30, "z only");
        // The fourth argument acts as an age here: x's rows at 60, 5 and 120 yield "x newest",
        // although "x oldest" is inserted last, so selection goes by date, not insertion order.
        addSms("+15550000001", 1, 0, 120, "x oldest, stored last");
        addSms("+15550000002", 2, 1, 20, "y older");

        List<SMSConversation> list = SMSControl.getConversations2(activity);
        // The newest rows are at 5, 10 and 30, so the threads come out in the order x, y, z.
        assertEquals(List.of("x newest", "y newest", "z only"), list.stream().map(SMSConversation::getMsg).toList());
        assertEquals(List.of("+15550000001", "+15550000002", "+15550000003"),
                list.stream().map(SMSConversation::getAddress).toList());
        // Read states 1, 0, 1 come from each thread's newest row, not from its other rows.
        assertEquals(List.of(1, 0, 1), list.stream().map(SMSConversation::getReadState).toList());
    }

    @Test
    public void aSendThatFailsLeavesNoSentRow() {
        // A type 2 send to an empty address fails, and the test expects no body stored at all.
        SMSControl.sendSMS(app, "", "Hi", 2);
        assertEquals(List.of(), smsColumn("body", null));
    }
}
