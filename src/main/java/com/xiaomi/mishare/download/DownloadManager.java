/*
 * Wraps a ContentResolver around the download provider's table. enqueue inserts a request row and
 * returns its id, and remove deletes the rows DownloadQuery selects. pause, resume and restart
 * rewrite the control and status columns through update, each limited by a WHERE on the current
 * status. query reads the raw rows and copies them into a MatrixCursor with renamed columns and
 * coarse status flags.
 */
package com.xiaomi.mishare.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own download manager over DownloadProvider. Rows keep raw codes; query reports each as
 * 1 pending, 2 running, 4 paused (also waiting for the network), 8 done or 16 failed.
 */
public final class DownloadManager {
    private ContentResolver resolver;

    /**
     * The package is not needed: every row belongs to this app.
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
    }

    public long enqueue(DownloadRequest request) {
        // The provider returns the new row's URI, and parseId takes the id from its last segment.
        return ContentUris.parseId(resolver.insert(DownloadContract.CONTENT_URI, request.toContentValues()));
    }

    /**
     * Deletes the rows; the download service then stops their downloads and deletes their files.
     */
    public int remove(long... ids) {
        List<String> args = new ArrayList<String>();
        // selection appends the placeholder values to args while it builds the WHERE clause, so
        // args is read only after this call.
        String where = new DownloadQuery().setFilterByIds(ids).selection(args);
        return resolver.delete(DownloadContract.CONTENT_URI, where, args.toArray(new String[args.size()]));
    }

    private void update(long id, ContentValues values, String where, String... args) {
        // Every change stamps lastmod with the current time. The status condition in where decides
        // whether the row changes at all; a row in another state stays as it was, and no error is
        // raised.
        values.put("lastmod", System.currentTimeMillis());
        resolver.update(ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id), values, where, args);
    }

    /**
     * Only a pending or running download pauses.
     */
    public void pause(long id) {
        ContentValues values = new ContentValues();
        values.put("control", DownloadContract.CONTROL_PAUSED);
        values.put("status", DownloadContract.STATUS_PAUSED);
        update(id, values, "status IN (?, ?)", String.valueOf(DownloadContract.STATUS_PENDING),
                String.valueOf(DownloadContract.STATUS_RUNNING));
    }

    /**
     * A paused download, or one waiting for the network, goes back to pending and continues
     * from the bytes it has.
     */
    public void resume(long id) {
        ContentValues values = new ContentValues();
        values.put("control", DownloadContract.CONTROL_RUN);
        values.put("status", DownloadContract.STATUS_PENDING);
        // The range 193 to 195 takes in every code from paused to waiting for the network.
        update(id, values, "status >= ? AND status <= ?", String.valueOf(DownloadContract.STATUS_PAUSED),
                String.valueOf(DownloadContract.STATUS_WAITING_FOR_NETWORK));
    }

    /**
     * A failed download starts again from its first byte.
     */
    public void restart(long id) {
        ContentValues values = new ContentValues();
        values.put("control", DownloadContract.CONTROL_RUN);
        values.put("status", DownloadContract.STATUS_PENDING);
        // Resetting the counters makes the transfer start over, and -1 marks the total size as
        // unknown.
        values.put("current_bytes", 0);
        values.put("total_bytes", -1);
        // Only codes of 400 and above are failures, so a finished or running download is not
        // restarted.
        update(id, values, "status >= ?", "400");
    }

    /**
     * Never null: columns _id, status, total_size and bytes_so_far.
     */
    public Cursor query(DownloadQuery query) {
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "status", "total_size", "bytes_so_far"});
        List<String> args = new ArrayList<String>();
        String where = query.selection(args);
        // Rows come sorted by _id, and a null cursor from the provider leaves the result empty.
        Cursor cursor = resolver.query(DownloadContract.CONTENT_URI,
                new String[]{"_id", "status", "total_bytes", "current_bytes"}, where,
                args.toArray(new String[args.size()]), "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.addRow(new Object[]{cursor.getLong(0), translateStatus(cursor.getInt(1)),
                        cursor.getLong(2), cursor.getLong(3)});
            }
            // The values are copied into the MatrixCursor, so the provider's cursor can be closed
            // before returning.
            cursor.close();
        }
        return result;
    }

    private static int translateStatus(int status) {
        switch (status) {
            case DownloadContract.STATUS_PENDING:
                return 1;
            case DownloadContract.STATUS_RUNNING:
                return 2;
            case DownloadContract.STATUS_PAUSED:
            case DownloadContract.STATUS_WAITING_FOR_NETWORK:
                // Paused and waiting share 4, so callers cannot tell them apart.
                return 4;
            case DownloadContract.STATUS_SUCCESS:
                return 8;
            default:
                // Every other code, including each 4xx and 5xx failure and any unknown code, maps
                // to 16.
                return 16;
        }
    }
}
