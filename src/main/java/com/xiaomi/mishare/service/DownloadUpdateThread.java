/*
 * Runs the download service's update passes on one background thread. Each loop turn clears
 * service.cleaning under the service lock and then runs a pass, so a request set during a pass
 * causes one more turn. When a turn finds no request, the thread clears service.cleanupTask inside
 * the same lock and ends.
 */
package com.xiaomi.mishare.service;

import android.database.Cursor;

import com.xiaomi.mishare.download.DownloadContract;
import com.xiaomi.mishare.download.DownloadRecord;
import com.xiaomi.mishare.download.RecordReader;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Runs cleanup passes while the service asks for them. A pass reads every download row, adds or
 * refreshes its record (which may start its download) and drops the records whose row is gone.
 */
final class DownloadUpdateThread extends Thread {
    private DownloadService service;
    private boolean startNow;

    DownloadUpdateThread(DownloadService service, boolean startNow) {
        super("DownloadUpdateThread");
        this.service = service;
        this.startNow = startNow;
    }

    /**
     * The first pass of a new service (startNow) first drops old finished rows and orphan cache
     * files, and starts downloads waiting for the network at once. Finished rows are kept until
     * then, so the download queue can still read their final status.
     */
    @Override
    public void run() {
        if (startNow) {
            DownloadService.trimDatabase(service);
            DownloadService.deleteSuccessfulDownloads(service);
            DownloadService.deleteOrphanCacheFiles(service);
        }
        for (;;) {
            synchronized (service) {
                if (!service.cleaning) {
                    service.cleanupTask = null;
                    return;
                }
                service.cleaning = false;
            }
            // Long.MAX_VALUE makes now - lastModified exceed the retry delay for any row, so
            // waiting rows start on this pass.
            long now = startNow ? Long.MAX_VALUE : System.currentTimeMillis();
            startNow = false;
            // Starts as every known id, and each id found in the cursor is removed, leaving only
            // the ids whose rows were deleted. The long ids box to Long to match the map keys.
            HashSet gone = new HashSet(service.records.keySet());
            Cursor cursor = service.getContentResolver().query(DownloadContract.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                // A failed query skips the pass. cleaning is already cleared, so the thread ends
                // unless a new request has come in.
                continue;
            }
            RecordReader reader = new RecordReader(cursor);
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                gone.remove(id);
                DownloadRecord record = (DownloadRecord) service.records.get(id);
                if (record == null) {
                    DownloadService.insertDownload(service, reader, now);
                } else {
                    DownloadService.updateDownload(service, reader, record, now);
                }
            }
            cursor.close();
            for (Iterator iterator = gone.iterator(); iterator.hasNext();) {
                DownloadService.deleteDownload(service, (Long) iterator.next());
            }
        }
    }
}
