/*
 * Copies the columns of the cursor's current row into a DownloadRecord, either a new one or an
 * existing one being refreshed.
 */
package com.xiaomi.mishare.download;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads the download row the cursor stands on into a record.
 */
public final class RecordReader {
    private Cursor cursor;

    public RecordReader(Cursor cursor) {
        // The reader never moves or closes the cursor; the caller positions it on a row first and
        // closes it afterwards.
        this.cursor = cursor;
    }

    public DownloadRecord newRecord(Context context, DownloadScheduler scheduler) {
        DownloadRecord record = new DownloadRecord(context, scheduler);
        updateRecord(record);
        return record;
    }

    public void updateRecord(DownloadRecord record) {
        // getColumnIndexOrThrow throws when a column is missing, so the cursor must carry all of
        // these columns, e.g. from a null projection. Every field, the id included, is
        // overwritten.
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        record.uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
        record.udn = cursor.getString(cursor.getColumnIndexOrThrow("udn"));
        record.fileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        record.destination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
        record.visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        record.control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        record.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        record.currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
        record.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
    }
}
