/*
 * Stores and reads SMS records in one local SQLite table. Each public method opens a fresh
 * writable database into the shared db field, does its work, and closes it in a finally block, so
 * no connection stays open between calls. Writes turn an SMS into ContentValues with convertSMS.
 * Reads turn cursor rows back into SMS or SMSConversation objects. Most failures are logged and
 * answered with -1, an empty or partial list, or 0, but getSMS lets exceptions reach the caller
 * after closing.
 */
package com.brivoza.applemessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;

import java.util.ArrayList;
import java.util.List;

public class DBAccessManager {
    private Context context;
    private final String TAG = "DBAccessManager";
    /**
     * Holds the connection opened by openDB; it is replaced on every open and is only usable until
     * the matching closeDB.
     */
    private SQLiteDatabase db;

    public DBAccessManager(Context context) {
        this.context = context;

    }


    /**
     * Builds a new helper on every call; the first open on a device also runs DBHandler.onCreate
     * to create the table.
     */
    private void openDB() {
        DBHandler dbHandler = new DBHandler(context);
        db = dbHandler.getWritableDatabase();
    }

    private void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * The transaction helpers do nothing while db is still null.
     */
    private void beginTransaction() {
        if (db != null) {
            db.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (db != null) {
            db.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (db != null) {
            db.endTransaction();
        }
    }

    /**
     * Returns the new row id from insert. That is -1 when SQLite rejects the row, for example a
     * duplicate id, and also -1 when an exception is caught here.
     */
    public long addSMS(SMS sms) {
        long id;
        try {
            openDB();
            ContentValues contentValues = convertSMS(sms);
            id = db.insert(DBHandler.FeedEntry.TABLE_MSG,
                    null, contentValues);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            id = -1;
        } finally {
            closeDB();
        }

        return id;
    }

    /**
     * Inserts every row inside one transaction. insert reports a rejected row by returning -1
     * rather than throwing, so a duplicate id skips only that row. An exception, such as a null
     * element in the list, skips setTransactionSuccessful, and endTransaction then rolls back
     * every insert.
     */
    public void addSMSList(List<SMS> list) {
        try {
            openDB();
            beginTransaction();

            for (SMS sms : list) {
                ContentValues contentValues = convertSMS(sms);
                db.insert(DBHandler.FeedEntry.TABLE_MSG, null, contentValues);

            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // endTransaction must run before closeDB, hence this order in finally.
            endTransaction();
            closeDB();
        }
    }

    /**
     * Selects without ORDER BY, so rows come in whatever order SQLite returns. An empty table
     * leaves moveToFirst false and yields an empty list, and an error partway returns the rows
     * read so far.
     */
    public List<SMS> getAllSMS() {
        List<SMS> list = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT * FROM " + DBHandler.FeedEntry.TABLE_MSG;
        Cursor cursor = null;

        try {
            openDB();
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SMS sms = convertSMS(cursor);
                    // Adding SMS to list
                    list.add(sms);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }

        return list;
    }

    /**
     * Each SMSConversation is the newest message of one address. The time column is TEXT, so MAX
     * and ORDER BY compare strings: "9" ranks above "10" unless the times have the same number of
     * digits.
     */
    public List<SMSConversation> getConversations() {
        List<SMSConversation> list = new ArrayList<>();

        // One row per address, newest first. With MAX, SQLite takes the other columns from the
        // address's newest row.
        String selectQuery = "SELECT *, MAX(" + DBHandler.FeedEntry.KEY_TIME + ") FROM " + DBHandler.FeedEntry.TABLE_MSG
                + " GROUP BY " + DBHandler.FeedEntry.KEY_ADDRESS + " ORDER BY " + DBHandler.FeedEntry.KEY_TIME + " DESC";
        Cursor cursor = null;
        try {
            openDB();
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SMSConversation smsConversation = convertConversation(cursor);
                    // Adding conversation to list
                    list.add(smsConversation);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }

        return list;
    }

    /**
     * Counts rows by running the full select and taking the cursor's count, and returns 0 when the
     * table is empty or the query fails.
     */
    public int getSMSCount() {
        Cursor cursor = null;
        int count = 0;

        // Select All Query
        String selectQuery = "SELECT * FROM " + DBHandler.FeedEntry.TABLE_MSG;

        try {
            openDB();
            cursor = db.rawQuery(selectQuery, null);

            count = cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }

        return count;
    }

    /**
     * Looks up one row by primary key and returns null when none matches. The int id goes straight
     * into the SQL text without quotes. This method has no catch, so query errors reach the caller
     * after finally closes the cursor and the database.
     */
    public SMS getSMS(int id) {
        SMS sms = null;

        // Select by id query
        String selectQuery = "SELECT  * FROM " + DBHandler.FeedEntry.TABLE_MSG
                + " WHERE " + DBHandler.FeedEntry.KEY_ID + " = " + id;
        Cursor cursor = null;

        try {
            openDB();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                sms = convertSMS(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }

        return sms;
    }

    /**
     * Copies the caller's id into the row, so an insert keeps that id as the primary key; a null
     * id lets SQLite assign the next rowid instead.
     */
    private ContentValues convertSMS(SMS sms) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHandler.FeedEntry.KEY_ID, sms.getId());
        contentValues.put(DBHandler.FeedEntry.KEY_ADDRESS, sms.getAddress());
        contentValues.put(DBHandler.FeedEntry.KEY_MSG, sms.getMsg());
        contentValues.put(DBHandler.FeedEntry.KEY_READ_STATE, sms.getReadState());
        contentValues.put(DBHandler.FeedEntry.KEY_TIME, sms.getTime());

        return contentValues;
    }

    /**
     * Looks up columns by name, so the extra MAX(time) column in the grouped result is ignored.
     */
    private SMSConversation convertConversation(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_ID);
        int addressIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_ADDRESS);
        int msgIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_MSG);
        int readStateIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_READ_STATE);
        int timeIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_TIME);

        SMSConversation smsConversation = new SMSConversation();

        smsConversation.setId(cursor.getString(idIndex));
        smsConversation.setAddress(cursor.getString(addressIndex));
        smsConversation.setMsg(cursor.getString(msgIndex));
        smsConversation.setReadState(cursor.getInt(readStateIndex));
        smsConversation.setTime(cursor.getString(timeIndex));

        return smsConversation;
    }

    /**
     * Reads id and time back as strings, whatever type SQLite stored them as.
     */
    private SMS convertSMS(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_ID);
        int addressIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_ADDRESS);
        int msgIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_MSG);
        int readStateIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_READ_STATE);
        int timeIndex = cursor.getColumnIndex(DBHandler.FeedEntry.KEY_TIME);

        SMS sms = new SMS();

        sms.setId(cursor.getString(idIndex));
        sms.setAddress(cursor.getString(addressIndex));
        sms.setMsg(cursor.getString(msgIndex));
        sms.setReadState(cursor.getInt(readStateIndex));
        sms.setTime(cursor.getString(timeIndex));

        return sms;
    }
}
