// Stand-in for Android's SMS provider (Telephony, authority "sms"), which Robolectric lacks. Host
// only: the start and the tests register it; the app's manifest never names it. Answers what the
// app asks: content://sms/ (all), /inbox (type 1), /sent (type 2), /<id>, and /conversations/
// (one row per thread: thread_id, msg_count, snippet of its newest message, date of that message).
package com.brivoza.applemessage.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProviderStandIn extends ContentProvider {

    private static final int ALL = 0, INBOX = 1, SENT = 2, ID = 3, CONVERSATIONS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("sms", null, ALL);
        MATCHER.addURI("sms", "inbox", INBOX);
        MATCHER.addURI("sms", "sent", SENT);
        MATCHER.addURI("sms", "#", ID);
        MATCHER.addURI("sms", "conversations", CONVERSATIONS);
    }
    private static final String THREADS = "(SELECT thread_id, COUNT(*) AS msg_count, MAX(date) AS date,"
            + " (SELECT body FROM sms b WHERE b.thread_id = a.thread_id ORDER BY b.date DESC, b._id DESC LIMIT 1)"
            + " AS snippet FROM sms a GROUP BY thread_id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: an in-memory database, so every start and every test begins empty.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, address TEXT UNIQUE)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, body TEXT, read INTEGER, date INTEGER, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        Cursor c = helper.getReadableDatabase().query(match == CONVERSATIONS ? THREADS : "sms", projection,
                where(match, selection), args(match, uri, selectionArgs), null, null,
                sortOrder == null ? "date DESC" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues v = new ContentValues(values);
        if (match == INBOX) v.put("type", 1);
        else if (!v.containsKey("type")) v.put("type", match == SENT ? 2 : 1);
        if (!v.containsKey("read")) v.put("read", v.getAsInteger("type") == 1 ? 0 : 1);
        if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!v.containsKey("thread_id")) {
            String address = v.getAsString("address");
            // Threads are keyed by the exact address text, so "+15551234567" and "5551234567" get
            // two threads here, while Android's provider compares addresses as phone numbers and
            // would give both one thread.
            db.execSQL("INSERT OR IGNORE INTO threads (address) VALUES (?)", new Object[]{address});
            v.put("thread_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM threads WHERE address = ?",
                    new String[]{address}));
        }
        Uri row = ContentUris.withAppendedId(Uri.parse("content://sms/"), db.insert("sms", null, v));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int n = helper.getWritableDatabase().update("sms", values, where(match, selection),
                args(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int n = helper.getWritableDatabase().delete("sms", where(match, selection), args(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // This gives no MIME type for any URI, unlike Android's provider, which names a type for
        // its message lists and for single messages.
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    // The URI's own condition (folder type or row id) joined with the caller's selection.
    private static String where(int match, String selection) {
        String own = match == INBOX || match == SENT ? "type = ?" : match == ID ? "_id = ?" : null;
        if (own == null) return selection;
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        String value = match == INBOX ? "1" : match == SENT ? "2" : match == ID ? uri.getLastPathSegment() : null;
        if (value == null) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = value;
        if (n > 0) System.arraycopy(selectionArgs, 0, all, 1, n);
        return all;
    }
}
