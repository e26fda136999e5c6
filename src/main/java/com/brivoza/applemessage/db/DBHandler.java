/*
 * Defines the single SQLite table that DBAccessManager reads and writes, and names its columns in
 * FeedEntry. onCreate builds the schema by joining strings and runs when the database file is
 * first created. A version change in either direction drops the table and recreates it empty.
 */
package com.brivoza.applemessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHandler extends SQLiteOpenHelper {
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String INT_AUTO = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String TEXT_TYPE = " TEXT";
    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String COMMA_SEP = ",";
    private static final String DATABASE_NAME = "apple_message";
    private static final int DATABASE_VERSION = 1;

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * id is an INTEGER PRIMARY KEY, so it doubles as the rowid: an explicit id is kept as given,
     * and a NULL id gets a new one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + FeedEntry.TABLE_MSG + "("
                + FeedEntry.KEY_ID +  INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP
                + FeedEntry.KEY_ADDRESS + TEXT_TYPE + COMMA_SEP
                + FeedEntry.KEY_MSG + TEXT_TYPE + COMMA_SEP
                + FeedEntry.KEY_READ_STATE + INTEGER_TYPE + COMMA_SEP
                + FeedEntry.KEY_TIME + TEXT_TYPE
                + ")");
    }

    /**
     * Every stored message is lost on upgrade; raising DATABASE_VERSION from 1 to 2 empties the
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + FeedEntry.TABLE_MSG);

        // Create tables again
        onCreate(db);
    }

    /**
     * A lower version number also drops and recreates the table, through the same path as an
     * upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Opens its own connection, deletes every row and then closes that connection, separately from
     * any DBAccessManager call.
     */
    public void deleteAllRaws() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(FeedEntry.TABLE_MSG, null, null);

        db.close(); // Closing database connection
    }

    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_MSG = "arvin_msg";
        public static final String KEY_ID = "id";
        public static final String KEY_ADDRESS = "address";
        public static final String KEY_MSG = "msg";
        public static final String KEY_READ_STATE = "readState";
        public static final String KEY_TIME = "time";
    }
}
