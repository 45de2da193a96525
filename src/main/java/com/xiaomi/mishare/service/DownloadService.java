/*
 * Background service, not bindable, that keeps DownloadRecord objects in memory keyed by id and
 * maintains the downloads table. onCreate() sets up the scheduler, registers a DownloadObserver on
 * the content URI and starts a first cleanup; each later change or start command calls
 * startCleanup() again. That runs a DownloadUpdateThread through the scheduler when the file-share
 * client has a server uuid; otherwise the service stops itself. The static helpers take the
 * service as an argument and work on its records, scheduler and content resolver.
 */
package com.xiaomi.mishare.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.download.DownloadContract;
import com.xiaomi.mishare.download.DownloadRecord;
import com.xiaomi.mishare.download.DownloadScheduler;
import com.xiaomi.mishare.download.RecordReader;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.log.MiLog;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DownloadService extends Service {
    DownloadScheduler scheduler;
    /**
     * cleaning is set on every request; cleanupTask is created only while it is null, under the
     * service's lock.
     */
    boolean cleaning;
    Map records = new HashMap();
    DownloadUpdateThread cleanupTask;
    FileShareClient transferManager;
    private DownloadObserver observer;

    /**
     * A record whose id is already in the map replaces the old entry before it is started.
     */
    static DownloadRecord insertDownload(DownloadService service, RecordReader reader, long now) {
        DownloadRecord record = reader.newRecord(service, service.scheduler);
        service.records.put(record.id, record);
        record.startIfReady(now);
        return record;
    }

    /**
     * Deletes each row with status 200 one at a time through its own id URI.
     */
    static void deleteSuccessfulDownloads(DownloadService service) {
        Cursor cursor = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                new String[]{"_id"}, "status = '200'", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            MiLog.debug("trim 's count = " + cursor.getCount());
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            do {
                Uri uri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, cursor.getLong(idColumn));
                service.getContentResolver().delete(uri, null, null);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The id must be in records; otherwise get() returns null and the first field read throws
     * NullPointerException.
     */
    static void deleteDownload(DownloadService service, long id) {
        DownloadRecord record = (DownloadRecord) service.records.get(id);
        // a running download is marked as canceled
        if (record.status == DownloadContract.STATUS_RUNNING) {
            record.status = DownloadContract.STATUS_CANCELED;
        }
        // Only a record with a non-zero destination and a file name has its file deleted.
        if (record.destination != 0 && record.fileName != null) {
            new File(record.fileName).delete();
        }
        service.scheduler.cancelNotification(record.id);
        service.records.remove(Long.valueOf(record.id));
    }

    static void updateDownload(DownloadService service, RecordReader reader, DownloadRecord record, long now) {
        int oldVisibility = record.visibility;
        int oldStatus = record.status;
        reader.updateRecord(record);
        // E.g. a record going from running to a completed status, or a completed one whose
        // visibility leaves 1, has its notification cancelled; in every case it is then offered a
        // start.
        boolean lostVisibility = oldVisibility == 1 && record.visibility != 1
                && DownloadContract.isStatusCompleted(record.status);
        boolean justCompleted = !DownloadContract.isStatusCompleted(oldStatus)
                && DownloadContract.isStatusCompleted(record.status);
        if (lostVisibility || justCompleted) {
            service.scheduler.cancelNotification(record.id);
        }
        record.startIfReady(now);
    }

    void startCleanup(boolean startNow) {
        // A null or empty server uuid stops the service instead of cleaning.
        if (TextUtils.isEmpty(this.transferManager.getServerUuid())) {
            this.stopSelf();
        } else {
            synchronized (this) {
                this.cleaning = true;
                if (this.cleanupTask == null) {
                    this.cleanupTask = new DownloadUpdateThread(this, startNow);
                    this.scheduler.startThread(cleanupTask);
                }
            }
        }

    }

    static void trimDatabase(DownloadService service) {
        // Rows finished with a status above 200 come back ordered by lastmod, oldest first.
        Cursor cursor = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                new String[]{"_id"}, "status > '200'", null, "lastmod");
        if (cursor == null) {
            Log.e("DownloadManager", "null cursor in trimDatabase");
        } else {
            if (cursor.moveToFirst()) {
                // keep at most 1000 finished records, deleting the oldest first
                int excess = cursor.getCount() - 1000;
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                // E.g. 1003 such rows give excess 3, so the first three rows are deleted; the loop
                // also stops early if the cursor runs out.
                for (; excess > 0; excess--) {
                    Uri uri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, cursor.getLong(idColumn));
                    service.getContentResolver().delete(uri, null, null);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
    }

    static void deleteOrphanCacheFiles(DownloadService service) {
        File[] files = Environment.getDownloadCacheDirectory().listFiles();
        if (files != null) {
            HashSet<String> paths = new HashSet<>();
            for (int i = 0; i < files.length; i++) {
                // The lost+found and recovery entries are never candidates for deletion.
                if (!files[i].getName().equals("lost+found") && !files[i].getName().equalsIgnoreCase("recovery")) {
                    paths.add(files[i].getPath());
                }
            }
            Cursor cursor = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                    new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Any cache path stored in a row's _data column is kept, and every
                        // remaining path is deleted; paths are compared as exact strings.
                        paths.remove(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            for (String path : paths) {
                new File(path).delete();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MiLog.debug("DownloadService onCreate");
        if (this.scheduler == null) {
            this.scheduler = new DownloadScheduler(this);
        }

        this.observer = new DownloadObserver(this);
        // Descendant notification is on, so a change to any single row's URI also reaches the
        // observer.
        this.getContentResolver().registerContentObserver(DownloadContract.CONTENT_URI, true, this.observer);
        this.scheduler.start();
        this.transferManager = MiShareApplication.getInstance().getFileShareClient();
        // Only this first call passes true; the observer and start commands pass false.
        this.startCleanup(true);
    }

    @Override
    public void onDestroy() {
        MiLog.debug("DownloadService onDestroy");
        // The observer is removed before the scheduler stops, so later content changes no longer
        // call startCleanup().
        this.getContentResolver().unregisterContentObserver(this.observer);
        this.scheduler.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        this.startCleanup(false);
        return result;
    }
}
