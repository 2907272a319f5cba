/*
 * Keeps favourite statuses in one SQLite table, adding a row on every insert and using the status
 * id, stored as text, to count and to delete. SQLiteOpenHelper runs onCreate to build the table
 * the first time the database is opened. Each public method opens the database, runs one statement
 * and closes it again, so no connection is held between calls. Nothing stops two rows sharing a
 * status id, so getFavouriteCount can return more than one and deleteStatus removes every matching
 * row.
 */
package com.talsavan.funnyvideos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Favourite statuses, one row per status id.
 */
public class StatusDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "status.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVOURITES = "favourites";
    private static final String COLUMN_TEXT = "status_text";
    private static final String COLUMN_FAVOURITE = "favourite";
    private static final String COLUMN_STATUS_ID = "status_id";

    public StatusDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the only key; status_id carries no unique constraint, and all three data columns
        // are TEXT.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TEXT + " TEXT, " + COLUMN_FAVOURITE + " TEXT, " + COLUMN_STATUS_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * The number of favourite rows saved for the status id.
     */
    public int getFavouriteCount(String statusId) {
        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries runs a COUNT with the id bound to the placeholder, so quotes in the id
        // need no escaping; the long result is narrowed to int.
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_FAVOURITES, COLUMN_STATUS_ID + " = ?", new String[]{statusId});
        db.close();
        return count;
    }

    /**
     * Returns false when the row could not be inserted.
     */
    public boolean insertStatus(String text, String favourite, String statusId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, text);
        values.put(COLUMN_FAVOURITE, favourite);
        values.put(COLUMN_STATUS_ID, statusId);
        SQLiteDatabase db = getWritableDatabase();
        // insert reports failure by returning -1 instead of throwing, and that value becomes the
        // false result.
        long rowId = db.insert(TABLE_FAVOURITES, null, values);
        db.close();
        return rowId != -1;
    }

    /**
     * Returns false when no row held the status id.
     */
    public boolean deleteStatus(String statusId) {
        SQLiteDatabase db = getWritableDatabase();
        // The number of rows removed decides the result, so an id with two rows still returns true
        // once.
        int deleted = db.delete(TABLE_FAVOURITES, COLUMN_STATUS_ID + " = ?", new String[]{statusId});
        db.close();
        return deleted > 0;
    }
}
