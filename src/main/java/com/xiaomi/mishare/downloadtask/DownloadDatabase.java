/*
 * Stores download records in the my_downloads SQLite table, scoped to the current server uuid
 * taken from the FileShareClient. addDownload inserts rows with status 0, setDownloadStatus sets a
 * row to status 1, and updateDownload saves a task's progress fields. getPendingDownloads deletes
 * status-1 rows and rebuilds task objects from the remaining ones. The writable database is opened
 * once in the constructor and shared by every method.
 */
package com.xiaomi.mishare.downloadtask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.log.MiLog;

import java.util.ArrayList;

public final class DownloadDatabase {
    private SQLiteDatabase database;
    private FileShareClient client;

    /**
     * Getting the writable database here runs the helper's onCreate on first open, so the table
     * exists before any other call.
     */
    public DownloadDatabase(Context context, FileShareClient fileShareClient) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this, context, "my_downloads.db", null, 1);
        this.client = fileShareClient;
        this.database = databaseHelper.getWritableDatabase();
    }

    /**
     * The where clause is a complete SQL string with no bound arguments; the return value is the
     * number of rows changed.
     */
    private int updateRows(String table, ContentValues values, String where) {
        return this.database.update(table, values, where, null);
    }

    private Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs) {
        return this.database.query(table, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Returns -1 for a null item or when a status-0 row already exists for this file on this
     * server. Returns -2 when a status-1 row exists and the file is already on disk. A status-1
     * row without the file is deleted. In every other case a new status-0 row is inserted, and its
     * row id is returned narrowed to int.
     */
    public final int addDownload(MediaItem mediaItem) {
        if (mediaItem == null) {
            return -1;
        }
        String serverUuid = this.client.getServerUuid();
        Cursor queryRows = queryRows("my_downloads", new String[]{"id", "status"}, "file_id = ? AND udn = ?",
                new String[]{String.valueOf(mediaItem.getId()), String.valueOf(serverUuid)});
        if (queryRows != null && queryRows.getCount() > 0 && queryRows.moveToFirst()) {
            int status = queryRows.getInt(queryRows.getColumnIndexOrThrow("status"));
            if (status == 0) {
                queryRows.close();
                return -1;
            }
            if (status == 1) {
                if (FileUtils.isAlreadyDownloaded(mediaItem)) {
                    queryRows.close();
                    return -2;
                }
                removeDownload(queryRows.getInt(queryRows.getColumnIndexOrThrow("id")));
            }
        }
        if (queryRows != null) {
            queryRows.close();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("udn", serverUuid);
        contentValues.put("file_id", mediaItem.getId());
        contentValues.put("file_name", mediaItem.getTitle());
        contentValues.put("url", mediaItem.getResourceUrl());
        contentValues.put("is_folder", Integer.valueOf(mediaItem.isFolder() ? 1 : 0));
        contentValues.put("status", Integer.valueOf(0));
        int id = (int) this.database.insert("my_downloads", null, contentValues);
        MiLog.debug("id = " + id + " add download to database");
        return id;
    }

    public final ArrayList getPendingDownloads() {
        // Status-1 rows are deleted before loading, so only status-0 rows of the current server
        // become tasks.
        Cursor queryRows = queryRows("my_downloads", new String[]{"id"}, "status = '1'", null);
        queryRows.moveToFirst();
        while (!queryRows.isAfterLast()) {
            removeDownload(queryRows.getInt(queryRows.getColumnIndexOrThrow("id")));
            queryRows.moveToNext();
        }
        queryRows.close();
        ArrayList tasks = new ArrayList();
        ArrayList failedIds = new ArrayList();
        queryRows = queryRows("my_downloads", new String[]{"id", "file_id", "download_id", "file_name", "url", "target_path", "is_folder", "cur_file_name", "cur_target_path"}, "udn = ?",
                new String[]{String.valueOf(this.client.getServerUuid())});
        queryRows.moveToFirst();
        while (!queryRows.isAfterLast()) {
            int id = queryRows.getInt(queryRows.getColumnIndexOrThrow("id"));
            String fileId = queryRows.getString(queryRows.getColumnIndexOrThrow("file_id"));
            String fileName = queryRows.getString(queryRows.getColumnIndexOrThrow("file_name"));
            String url = queryRows.getString(queryRows.getColumnIndexOrThrow("url"));
            DownloadTask task;
            // An is_folder value of 1 yields a FolderDownloadTask with file_id as its root; any
            // other value yields a ManagedDownloadTask.
            if (queryRows.getInt(queryRows.getColumnIndexOrThrow("is_folder")) == 1) {
                task = new FolderDownloadTask(id, fileName, url, fileId);
            } else {
                task = new ManagedDownloadTask(id, fileName, url);
            }
            if (task.loadFromCursor(queryRows)) {
                tasks.add(task);
            } else {
                // Rows that fail to load are deleted only after the cursor is closed, not while it
                // is being walked.
                failedIds.add(Long.valueOf(task.getId()));
            }
            queryRows.moveToNext();
        }
        queryRows.close();
        for (Long id : (ArrayList<Long>) failedIds) {
            removeDownload(id.longValue());
        }
        return tasks;
    }

    public final void removeDownload(long id) {
        this.database.delete("my_downloads", "id= '" + id + "'", null);
    }

    /**
     * The stored status is always 1, and the second argument is not used. An update that matches
     * no row is only logged.
     */
    public final void setDownloadStatus(long j, int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Integer.valueOf(1));
        int updateRows = updateRows("my_downloads", contentValues, "id = '" + j + "'");
        if (updateRows == 0) {
            MiLog.error("setDownloadStatus: id = " + j + " Failed");
        }
    }

    public final void updateDownload(DownloadTask downloadTask) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_id", Long.valueOf(downloadTask.getDownloadId()));
        contentValues.put("target_path", downloadTask.getTargetPath());
        // The cast relies on every cancellable task being a FolderDownloadTask; such a task also
        // saves its current file name and target path.
        if (downloadTask.isCancellable()) {
            FolderDownloadTask folderDownloadTask = (FolderDownloadTask) downloadTask;
            contentValues.put("cur_file_name", folderDownloadTask.getCurrentFileName());
            contentValues.put("cur_target_path", folderDownloadTask.getCurrentTargetPath());
        }
        int updateRows = updateRows("my_downloads", contentValues, "id = '" + downloadTask.getId() + "'");
        if (updateRows == 0) {
            MiLog.error("updateDownload: " + downloadTask.getName() + " Failed");
        }
    }
}
