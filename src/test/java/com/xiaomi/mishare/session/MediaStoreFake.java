/*
 * A ContentProvider that backs the media authority with one in-memory SQLite table, for tests.
 * install registers it under MediaStore.AUTHORITY. addImage inserts through the application's
 * ContentResolver, so each row goes through insert, and query answers the app's media queries from
 * the same table. Every row stores the first two path segments of its insert URI as volume and
 * kind, and query filters on the same two segments, so a row is found only through a URI with the
 * same volume and kind. delete and update change nothing and return 0, and getType returns null.
 */
package com.xiaomi.mishare.session;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The phone's media store for tests: rows put in content://media/{volume}/{kind}/media, one table, queried by
 * volume and kind. Robolectric has none of its own.
 */
public final class MediaStoreFake extends ContentProvider {
    /**
     * Opened in onCreate with a null path, which gives an in-memory database; its rows last only
     * as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the store for the "media" authority. */
    public static void install() {
        // Builds a provider with an empty table and registers it, so install must run before
        // addImage.
        Robolectric.buildContentProvider(MediaStoreFake.class).create(MediaStore.AUTHORITY);
    }

    /** Puts an image file into the store in the given bucket, as the media scanner would. */
    public static void addImage(File file, String bucket) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // bucket_id is derived from the bucket name's hashCode, so images added with the same name
        // share one id; both Camera pictures in UploadTest fall into one album.
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        values.put("_size", file.length());
        // date_modified is stored in seconds, while lastModified gives milliseconds; 2000000 ms
        // becomes 2000.
        values.put("date_modified", file.lastModified() / 1000);
        values.put("title", file.getName());
        values.put("mime_type", "image/jpeg");
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, volume TEXT, kind TEXT, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, _size INTEGER, date_modified INTEGER, title TEXT, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the volume and kind filter. Its arguments are copied after the two path values, matching
        // the order of the placeholders.
        String where = "volume = ? AND kind = ?" + (selection == null ? "" : " AND (" + selection + ")");
        String[] all = new String[2 + (args == null ? 0 : args.length)];
        all[0] = uri.getPathSegments().get(0);
        all[1] = uri.getPathSegments().get(1);
        if (args != null) {
            System.arraycopy(args, 0, all, 2, args.length);
        }
        // The order clause is used with " COLLATE LOCALIZED" removed, so "title COLLATE LOCALIZED"
        // sorts plainly by title; a null order stays null.
        return db.query("files", projection, where, all, null, null, order == null ? null : order.replace(" COLLATE LOCALIZED", ""));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so that adding volume and kind leaves the caller's ContentValues
        // unchanged.
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        row.put("kind", uri.getPathSegments().get(1));
        // Returns the insert URI with the new row id appended, 1 for the first row.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
