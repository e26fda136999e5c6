/*
 * Tests the Home thread list: one row per address, newest first, showing the contact name when one
 * matches, the latest message, a relative time label and an unread indicator. A list cached in
 * PrefsUtil is shown at create, and the fresh list then replaces it and is saved back. A row
 * rebound to another position while its name lookup is pending ends up showing the name for the
 * position it was last bound to.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.modal.Conversation;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void listsOneRowPerThreadNewestFirstWithContactNames() {
        addContact("Alice Moreau", "+1 555-123-0001");
        // Arguments read as address, type, read flag, minutes ago and body, as the asserts bear
        // out: Alice's newest is the 5-minute "See you", and the unread 60-minute parcel message
        // shows "About an hour ago" with its indicator visible.
        addSms("+15551230001", 1, 1, 300, "old");
        addSms("+15559870000", 1, 0, 60, "Parcel today");
        addSms("+15551230001", 2, 1, 5, "See you");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alice Moreau", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("See you", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        // No contact matches this number, so the raw address stands as the name.
        assertEquals("+15559870000", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) list.getChildAt(0).findViewById(R.id.tvDateTitle)).getText().toString());
        assertEquals("About an hour ago", ((TextView) list.getChildAt(1).findViewById(R.id.tvDateTitle)).getText().toString());
        // Alice's thread is read, so its indicator is INVISIBLE and still keeps its space; the
        // parcel thread has read 0.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ivIndicator).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivIndicator).getVisibility());
    }

    @Test
    public void showsCachedListFirstThenTheFreshOne() {
        // The cached entry has an address and text that match no stored SMS, so seeing it proves
        // the cache is what is shown.
        SMSConversation cached = new SMSConversation("9", "+15550000000", "Cached text", 1, "0");
        cached.setConversation(new Conversation());
        PrefsUtil.saveSMSConList(List.of(cached));
        addSms("+15551230001", 1, 0, 5, "Fresh text");
        // Only create() runs, and the list is measured and laid out by hand at 1080x1920 so that
        // rows exist before start; the first row then shows the cached text.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Cached text", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        // Finishing the lifecycle loads the SMS store: the cached entry is dropped, the fresh one
        // is shown and also written back to the cache.
        c.start().postCreate(null).resume().visible();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fresh text", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("Fresh text", PrefsUtil.readSmsConList().get(0).getMsg());
    }

    @Test
    public void aRowReboundWhileItsNameIsLookedUpKeepsTheNewName() {
        // Alice's thread is 60 minutes old and has a contact; the parcel thread is 5 minutes old
        // and has none, so position 0 is the parcel thread and position 1 is Alice's.
        addContact("Alice Moreau", "+1 555-123-0001");
        addSms("+15551230001", 1, 1, 60, "Hi");
        addSms("+15559870000", 1, 1, 5, "Parcel today");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A detached holder is bound to Alice's position and then rebound to position 0 before
        // settle(). After the pending work runs, it must show the parcel number, not Alice's name
        // from the earlier bind.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        MyApp.getInstance().putRecentContact(PrefsUtil.readSmsConList().get(1).getConversation().getThread_id(), null);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        settle();
        assertEquals("+15559870000", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
    }
}
