/*
 * Checks the rows that LoadMessagesTask builds for one thread: messages newest first, with
 * separator rows (type 3) and a closing header row (type 4). It seeds one address across several
 * days and runs doInBackground directly on the test thread.
 */
package com.brivoza.applemessage.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;

import com.brivoza.applemessage.AppTestBase;
import com.brivoza.applemessage.modal.Conversation;
import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadMessagesTaskTest extends AppTestBase {

    private static final String ADDRESS = "+15551230003";

    /**
     * All rows share ADDRESS and are marked read, so they fall into one thread.
     */
    private void add(int type, long date, String body) {
        ContentValues v = new ContentValues();
        v.put("address", ADDRESS);
        v.put("type", type);
        v.put("read", 1);
        v.put("date", date);
        v.put("body", body);
        app.getContentResolver().insert(SMS, v);
    }

    /**
     * Moves back whole days and sets the clock time; seconds and milliseconds stay as they are
     * now.
     */
    private static long daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    private List<SMS> rows(int threadId) {
        Conversation con = new Conversation();
        con.setThread_id(threadId);
        SMSConversation smsCon = new SMSConversation();
        smsCon.setConversation(con);
        return new LoadMessagesTask(app, smsCon).doInBackground();
    }

    @Test
    public void separatorsGoBeforeEachNewDayAndAfterTheLastMessageThenTheHeader() {
        add(1, daysAgoAt(3, 12, 0), "D");
        add(1, daysAgoAt(1, 9, 15), "C");
        add(2, daysAgoAt(1, 18, 30), "B");
        add(1, System.currentTimeMillis(), "A");
        // Every seeded row is in the same thread, so the first thread_id found is that thread's
        // id.
        List<SMS> rows = rows(Integer.parseInt(smsColumn("thread_id", null).get(0)));

        List<String> shape = new ArrayList<>();
        for (SMS s : rows) {
            shape.add(s.getType() == 3 ? s.getSeparateTimeString() : s.getType() == 4 ? "header" : s.getMsg());
            // A separator's date text must start with a letter that is not lowercase.
            if (s.getType() == 3) assertFalse(Character.isLowerCase(s.getSeparateDateString().charAt(0)));
        }
        // A is today, B and C are yesterday, and D is three days back. Each separator between days
        // carries the time of the message after it: 06:30 PM before B, and 12:00 PM before D. The
        // last separator repeats D's 12:00 PM ahead of the header.
        assertEquals(List.of("A", "06:30 PM", "B", "C", "12:00 PM", "D", "12:00 PM", "header"), shape);
        assertEquals(List.of(1, 3, 2, 1, 3, 1, 3, 4), rows.stream().map(s -> s.getType()).toList());

        // A thread id with no messages gives only the header.
        assertEquals(List.of(4), rows(999).stream().map(s -> s.getType()).toList());
    }
}
