// Stand-in for Android's Contacts provider (ContactsContract, authority "com.android.contacts"),
// which Robolectric lacks. Host only: the start and the tests register it; the app's manifest never
// names it. One phone number per contact. Answers what the app asks: the phone rows
// (Phone.CONTENT_URI, data/phones, with display_name and data1 = the number), one picked row
// (data/<id>, data/phones/<id>), and PhoneLookup.CONTENT_FILTER_URI/<number>, which matches numbers
// as PhoneNumberUtils.compare does. Rows come in by inserting display_name and data1 on data/phones.
package com.brivoza.applemessage.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int PHONES = 0, PHONE_ID = 1, LOOKUP = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/phones/#", PHONE_ID);
        MATCHER.addURI("com.android.contacts", "data/#", PHONE_ID);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: an in-memory database, so every start and every test begins empty.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT)");
                // The column names of both Phone and PhoneLookup.
                db.execSQL("CREATE VIEW v AS SELECT _id, _id AS contact_id, display_name, data1,"
                        + " data1 AS number FROM phones");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        List<String> ids = new ArrayList<>();
        if (match == PHONE_ID) {
            ids.add(uri.getLastPathSegment());
        } else if (match == LOOKUP) {
            try (Cursor all = helper.getReadableDatabase().query("phones", new String[]{"_id", "data1"},
                    null, null, null, null, null)) {
                while (all.moveToNext()) {
                    if (PhoneNumberUtils.compare(uri.getLastPathSegment(), all.getString(1))) ids.add(all.getString(0));
                }
            }
        } else if (match != PHONES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String where = selection;
        String[] args = selectionArgs;
        if (match != PHONES) {
            where = "_id IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")"
                    + (selection == null ? "" : " AND (" + selection + ")");
            if (selectionArgs != null) ids.addAll(List.of(selectionArgs));
            args = ids.toArray(new String[0]);
        }
        Cursor c = helper.getReadableDatabase().query("v", projection, where, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("phones", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/data"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
