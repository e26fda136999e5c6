/*
 * Shared Robolectric setup for the app's tests. Before each test it registers content providers
 * for the sms and com.android.contacts authorities and makes this package the default SMS app. It
 * then offers helpers to insert messages and contacts, read SMS columns and drain the main looper.
 * Tests extend it and use app as their context.
 */
package com.brivoza.applemessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.host.ContactsProviderStandIn;
import com.brivoza.applemessage.host.SmsProviderStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host around every test: the SMS and Contacts stand-ins, and this app as the default SMS app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public abstract class AppTestBase {
    protected static final Uri SMS = Uri.parse("content://sms/");
    /**
     * Milliseconds in one minute, used to move timestamps into the past.
     */
    protected static final long MINUTE = 60_000;
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        setDefaultSmsApp(true);
    }

    protected void setDefaultSmsApp(boolean isDefault) {
        // Any package other than ours makes this app not the default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(isDefault ? app.getPackageName() : "com.android.mms");
    }

    protected long addSms(String address, int type, int read, long minutesAgo, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("read", read);
        // date is now minus the given minutes, so minutesAgo 5 gives a row five minutes old.
        v.put("date", System.currentTimeMillis() - minutesAgo * MINUTE);
        v.put("body", body);
        // Returns the new row's id, parsed from the URI that the insert returns.
        return ContentUris.parseId(app.getContentResolver().insert(SMS, v));
    }

    protected void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** One column of the SMS rows that match, newest first. */
    protected List<String> smsColumn(String column, String selection, String... args) {
        List<String> out = new ArrayList<>();
        // try-with-resources closes the cursor even when a read fails.
        try (Cursor c = app.getContentResolver().query(SMS, new String[]{column}, selection, args, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /** Runs the main looper while the app's background threads and tasks finish their work. */
    protected static void settle() {
        // Fifteen rounds of 50 ms looper time and 20 ms real sleep give worker threads about 300
        // ms of wall time and the main looper 750 ms of virtual time to run what they post back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets worker threads run; idling the looper only moves its virtual
                // clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so settle needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
