package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void listsOneRowPerThreadNewestFirstWithContactNames() {
        addContact("Alice Moreau", "+1 555-123-0001");
        addSms("+15551230001", 1, 1, 300, "old");
        addSms("+15559870000", 1, 0, 60, "Parcel today");
        addSms("+15551230001", 2, 1, 5, "See you");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alice Moreau", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("See you", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("+15559870000", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }
}
