/*
 * SQLite open helper for the download records database. It creates the my_downloads table on first
 * open, and on a version change it drops and recreates the table, discarding every stored row.
 */
package com.xiaomi.mishare.downloadtask;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.mishare.log.MiLog;

final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(DownloadDatabase downloadDatabase, Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        // The cursor factory and version arguments are ignored; the helper always opens with the
        // default factory and version 1.
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS my_downloads(id INTEGER PRIMARY KEY AUTOINCREMENT,udn TEXT, file_id TEXT, download_id INTEGER, file_name TEXT, url TEXT, target_path TEXT, is_folder INTEGER, cur_file_name TEXT, cur_target_path TEXT, status INTEGER);");
        } catch (SQLException e) {
            MiLog.error("couldn't create table in my_downloads database");
            // The exception is rethrown after logging, so opening the database fails instead of
            // continuing without the table.
            throw e;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS my_downloads");
        onCreate(db);
    }
}
