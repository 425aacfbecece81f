/*
 * Content provider over one SQLite table. MATCHER sorts Uris into the table path (SAFE) and the
 * table path plus a numeric id (SAFE_ID). For SAFE_ID, where and whereArgs add an equality test on
 * SafeEntity.COLUMN_ID to the caller's selection. Queries register for change notices on their
 * Uri, and insert, update and delete notify the Uri they were given. dbHelper is the single open
 * helper they all share, and resetDatabase and closeDB close it around copies of the database
 * file.
 */
package com.valvira.crypted.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the table "safe" of the database safe_db on /safe and /safe/#.
 */
public class SafeContentProvider extends ContentProvider {

    private static final String DATABASE_NAME = "safe_db";
    /**
     * onUpgrade does nothing, so raising this number by itself changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final int SAFE = 1;
    private static final int SAFE_ID = 2;
    /**
     * With NO_MATCH, paths that are not registered match -1. where rejects them, and getType
     * answers null for them.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # in the second pattern matches digits only. For example, .../safe/7 is SAFE_ID,
        // while .../safe/abc matches nothing.
        MATCHER.addURI(SafeEntity.AUTHORITY, SafeEntity.TABLE, SAFE);
        MATCHER.addURI(SafeEntity.AUTHORITY, SafeEntity.TABLE + "/#", SAFE_ID);
    }

    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file. It is opened by the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // where and whereArgs run before the query and throw IllegalArgumentException for unknown
        // Uris.
        Cursor cursor = dbHelper.getReadableDatabase().query(SafeEntity.TABLE, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Observers of this Uri, such as a loader holding the cursor, are told when a later
        // insert, update or delete notifies it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case SAFE:
                return "vnd.android.cursor.dir/vnd.com.valvira.crypted.safe";
            case SAFE_ID:
                return "vnd.android.cursor.item/vnd.com.valvira.crypted.safe";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts accept only the table Uri, so a row Uri is rejected.
        if (MATCHER.match(uri) != SAFE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row could not be written, and that -1 is
        // appended to the returned Uri unchanged.
        long id = dbHelper.getWritableDatabase().insert(SafeEntity.TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(SafeEntity.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For a row Uri the caller's selection is combined with the id test. For example, delete
        // on .../safe/7 with a null selection removes only row 7.
        int count = dbHelper.getWritableDatabase().delete(SafeEntity.TABLE,
                where(uri, selection), whereArgs(uri, selectionArgs));
        // Notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(SafeEntity.TABLE, values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Drops the open database, so that the next query opens the file as it is now (after a
     * restore).
     */
    public void resetDatabase() {
        // close releases the open connection, and the new helper opens the file afresh on the next
        // access.
        dbHelper.close();
        dbHelper = new DatabaseHelper(getContext());
    }

    /**
     * Closes the database before its file is copied.
     */
    public void closeDB() {
        dbHelper.close();
    }

    // /safe/# adds the row id to the selection
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case SAFE:
                return selection;
            case SAFE_ID:
                // concatenateWhere joins both parts with AND, each in parentheses, and returns
                // only the id test when selection is empty.
                return DatabaseUtils.concatenateWhere(selection, SafeEntity.COLUMN_ID + "=?");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The id is appended last, to match the =? at the end of the where clause. For example,
        // args ["x"] on .../safe/7 become ["x","7"].
        if (MATCHER.match(uri) == SAFE_ID) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{uri.getLastPathSegment()});
        }
        return selectionArgs;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Backup and restore copy the one file safe_db, so no write-ahead log is kept beside it.
            setWriteAheadLoggingEnabled(false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids of deleted rows from being reused. The name column is the
            // only NOT NULL one, so an insert without a name fails.
            db.execSQL("CREATE TABLE " + SafeEntity.TABLE + " ("
                    + SafeEntity.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SafeEntity.COLUMN_NAME + " TEXT NOT NULL, "
                    + SafeEntity.COLUMN_LOGIN + " TEXT, "
                    + SafeEntity.COLUMN_PASS + " TEXT, "
                    + SafeEntity.COLUMN_TEL + " TEXT, "
                    + SafeEntity.COLUMN_EXTRA + " TEXT, "
                    + SafeEntity.COLUMN_SECRET_FIELD + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
