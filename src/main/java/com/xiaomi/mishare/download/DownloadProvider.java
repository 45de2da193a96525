/*
 * Stores downloads in one SQLite table and serves them through the ContentProvider calls. query,
 * update and delete turn a row URI into an id condition with where and whereArgs, which must put
 * the clause and its argument in the same leading position; a collection URI passes the caller's
 * selection through. insert always writes to the table whatever URI it gets, and it stamps lastmod
 * itself. The database file is opened on the first read or write, not in onCreate.
 */
package com.xiaomi.mishare.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Keeps the download rows at DownloadContract.CONTENT_URI (all rows) and CONTENT_URI/id (one row).
 * Every insert, and every update or delete that touches a row, notifies CONTENT_URI.
 */
public final class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private SQLiteOpenHelper helper;

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which drops every stored row.
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns left out of an insert take these defaults; total_bytes -1 is also the value
            // DownloadThread writes when the length is unknown.
            db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, udn TEXT,"
                    + " _data TEXT, destination INTEGER, visibility INTEGER DEFAULT 0, control INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT 190, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                    + " lastmod INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database is opened on first use.
        helper = new OpenHelper(getContext());
        return true;
    }

    /**
     * A row URI adds "_id = ?" in front of the caller's selection, with the id as first argument.
     */
    private static String where(Uri uri, String selection) {
        // Fewer than two path segments counts as the collection URI, and the caller's selection
        // passes through unchanged, even when it is null.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The caller's selection is wrapped in parentheses so an OR in it cannot widen the match
        // past the id. For example, row 7 with "a = ? OR b = ?" gives "_id = ? AND (a = ? OR b =
        // ?)".
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The id goes first to match the leading "_id = ?". For example, row 7 with args ["1",
        // "2"] gives ["7", "1", "2"], and null args give ["7"].
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DownloadContract.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Registered on the collection URI, not on the row, so any change this provider notifies
        // refreshes every cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), DownloadContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the caller's values stay unchanged; any lastmod the caller passed is replaced
        // by the current time.
        ContentValues row = new ContentValues(values);
        row.put("lastmod", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure; null is returned then and observers are not
        // notified.
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        // When nothing matches, such as a conditional update whose condition fails, no
        // notification is sent.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/download" : "vnd.android.cursor.item/download";
    }
}
