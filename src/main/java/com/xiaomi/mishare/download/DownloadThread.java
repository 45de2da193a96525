/*
 * Downloads one row's file on its own thread. run claims the file name in a process-wide set, then
 * download moves the row to running only if the row is still as the pass read it. It then streams
 * 8 KB chunks to disk and ends by writing a success, HTTP error, file error or waiting-for-network
 * status. Every row write goes through the provider and stamps lastmod. When the worker ends, its
 * claim is released and observers of the download collection are notified.
 */
package com.xiaomi.mishare.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.xiaomi.mishare.log.MiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * Fetches one download row's URL over HTTP into its file. A file with bytes already is continued
 * with "Range: bytes=N-"; a server that answers 200 to that sends the whole file, which then
 * replaces it. Progress (total_bytes, current_bytes) is written at most every PROGRESS_INTERVAL
 * ms, and only while the row is not paused, so a paused or removed row stops the thread.
 */
final class DownloadThread extends Thread {
    private static final long PROGRESS_INTERVAL = 500;
    /**
     * Files being written, so one download never has two workers.
     */
    private static final HashSet<String> active = new HashSet<String>();

    private final DownloadRecord record;
    private final ContentResolver resolver;
    private final Uri rowUri;
    /**
     * The status at construction, used as the condition of the first update in download.
     */
    private final int startStatus;

    DownloadThread(DownloadRecord record) {
        super("DownloadThread-" + record.id);
        this.record = record;
        this.startStatus = record.status;
        this.resolver = record.context.getContentResolver();
        this.rowUri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, record.id);
    }

    @Override
    public void run() {
        synchronized (active) {
            // A duplicate returns before the try, so the other worker's claim stays in place and
            // the row is not touched.
            if (!active.add(record.fileName)) {
                return;
            }
        }
        try {
            download();
        } finally {
            synchronized (active) {
                active.remove(record.fileName);
            }
            // A worker skipped meanwhile for this file gets another pass.
            resolver.notifyChange(DownloadContract.CONTENT_URI, null);
        }
    }

    /**
     * Writes the values with the time; with onlyIfRunning, only to a row that is not paused.
     * False when no row took them.
     */
    private boolean write(ContentValues values, boolean onlyIfRunning) {
        // Every write refreshes lastmod, which is also the clock that DownloadRecord's retry delay
        // counts from.
        values.put("lastmod", System.currentTimeMillis());
        if (onlyIfRunning) {
            // Matches nothing once the row is paused or deleted, so it returns false.
            return resolver.update(rowUri, values, "control = ?",
                    new String[]{String.valueOf(DownloadContract.CONTROL_RUN)}) > 0;
        }
        return resolver.update(rowUri, values, null, null) > 0;
    }

    private void writeStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        write(values, false);
    }

    private static ContentValues progress(long soFar, long total) {
        ContentValues values = new ContentValues();
        values.put("current_bytes", soFar);
        values.put("total_bytes", total);
        return values;
    }

    /**
     * A row being stopped: paused or removed (checked on each write), canceled by the service, or
     * the service stopped.
     */
    private boolean stopRequested() {
        return record.status == DownloadContract.STATUS_CANCELED
                || record.control == DownloadContract.CONTROL_PAUSED || !record.scheduler.isRunning();
    }

    private void download() {
        // Only a row still as the starting pass read it: meanwhile another worker may have ended
        // it, or it was paused; the pass that change brings decides again.
        ContentValues running = new ContentValues();
        running.put("status", DownloadContract.STATUS_RUNNING);
        running.put("lastmod", System.currentTimeMillis());
        // A deleted row also matches nothing and ends the worker here.
        if (resolver.update(rowUri, running, "control = ? AND status = ?", new String[]{
                String.valueOf(DownloadContract.CONTROL_RUN), String.valueOf(startStatus)}) == 0) {
            return;
        }
        File file = new File(record.fileName);
        // The file's length, not current_bytes, sets the resume point, so bytes written after the
        // last progress write are kept. For example, current_bytes 1000 and a 1500-byte file send
        // Range bytes=1500-.
        long soFar = record.currentBytes > 0 && file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(record.uri).openConnection();
            // A timeout throws an IOException and ends in the waiting-for-network path below.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (soFar > 0) {
                connection.setRequestProperty("Range", "bytes=" + soFar + "-");
            }
            int code = connection.getResponseCode();
            // 200 means the whole body follows, so the count restarts at 0 and the file is opened
            // without append, which truncates it.
            if (code == 200) {
                soFar = 0;
            } else if (code != 206) {
                MiLog.error("download " + record.id + " got HTTP " + code);
                // A 4xx or 5xx code is stored as the status itself, e.g. 404; any other code, such
                // as a redirect, gets the unhandled status.
                writeStatus(code >= 400 && code < 600 ? code : DownloadContract.STATUS_UNHANDLED_HTTP_CODE);
                return;
            }
            long length = connection.getContentLengthLong();
            // Length is -1 when the server sends none. Otherwise, for example, 1500 bytes on disk
            // plus a 500-byte body give a total of 2000.
            long total = length < 0 ? -1 : soFar + length;
            OutputStream out;
            try {
                out = new FileOutputStream(file, soFar > 0);
            } catch (IOException e) {
                MiLog.error("download " + record.id + " cannot write " + record.fileName);
                writeStatus(DownloadContract.STATUS_FILE_ERROR);
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                long lastWrite = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    // Checked after every chunk, so a stop takes effect within one read; progress
                    // is saved unconditionally so the next start can resume from it.
                    if (stopRequested()) {
                        write(progress(soFar, total), false);
                        return;
                    }
                    if (System.currentTimeMillis() - lastWrite >= PROGRESS_INTERVAL) {
                        lastWrite = System.currentTimeMillis();
                        // A failed conditional write means the row is paused or deleted. The plain
                        // write then keeps the progress of a paused row and matches nothing for a
                        // deleted one.
                        if (!write(progress(soFar, total), true)) {
                            write(progress(soFar, total), false);
                            return;
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Only a known length can reveal a short body: for example, 1800 of 2000 bytes goes to
            // the catch as a lost connection. With an unknown length, any end counts as success.
            if (total >= 0 && soFar < total) {
                throw new IOException("connection closed at " + soFar + " of " + total);
            }
            // Total is set to the received count, which also fills it in when the length was
            // unknown.
            ContentValues done = progress(soFar, soFar);
            done.put("status", DownloadContract.STATUS_SUCCESS);
            write(done, false);
        } catch (IOException e) {
            MiLog.error("download " + record.id + " stopped: " + e);
            // With the service stopped the row stays running, so its next start continues it.
            ContentValues values = new ContentValues();
            // soFar is 0 when the failure came before the first chunk of a fresh or restarted
            // download.
            values.put("current_bytes", soFar);
            if (record.scheduler.isRunning()) {
                values.put("status", DownloadContract.STATUS_WAITING_FOR_NETWORK);
            }
            // Conditional, so a row paused meanwhile keeps its status and its last saved progress.
            write(values, true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
