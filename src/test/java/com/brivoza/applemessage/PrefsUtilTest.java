/*
 * Checks that the cached conversation list in preferences survives a save and read, including the
 * nested Conversation's thread id. It also checks that an absent or unparseable cache reads back
 * as an empty list, not an error.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;

import com.brivoza.applemessage.modal.Conversation;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.util.PrefsUtil;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;

import java.util.List;

public class PrefsUtilTest extends AppTestBase {

    @Test
    public void cachedConversationListRoundTrips() {
        Conversation thread = new Conversation();
        thread.setThread_id(7);
        // The fields read back later are the address "+15551230001" and the message "See you"; the
        // thread id comes from the attached Conversation.
        SMSConversation con = new SMSConversation("12", "+15551230001", "See you", 0, "1700000000000");
        con.setConversation(thread);
        PrefsUtil.saveSMSConList(List.of(con));
        List<SMSConversation> read = PrefsUtil.readSmsConList();
        assertEquals(1, read.size());
        assertEquals("+15551230001", read.get(0).getAddress());
        assertEquals("See you", read.get(0).getMsg());
        assertEquals(7, read.get(0).getConversation().getThread_id());
    }

    @Test
    public void missingOrUnreadableCacheGivesAnEmptyList() {
        assertEquals(List.of(), PrefsUtil.readSmsConList());
        // Writes a value under pref_1 that readSmsConList cannot turn into a list; the expected
        // empty result shows that the failure is absorbed.
        Prefs.putString("pref_1", "bm90IGEgbGlzdA==");
        assertEquals(List.of(), PrefsUtil.readSmsConList());
    }
}
