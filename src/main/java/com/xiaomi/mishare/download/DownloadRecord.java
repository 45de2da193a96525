/*
 * Mirrors one download row in memory and decides whether to start a worker for it. RecordReader
 * fills the fields from a cursor. The service's update pass then calls startIfReady with its pass
 * time, and a ready record hands a new DownloadThread to the scheduler.
 */
package com.xiaomi.mishare.download;

import android.content.Context;

import com.xiaomi.mishare.MiShareApplication;

/**
 * The download service's copy of one download row. Only the service's update pass changes it.
 */
public final class DownloadRecord {
    /**
     * A download that lost its connection tries again this long after its last change, or at once
     * on the service's first pass.
     */
    static final long RETRY_DELAY = 30 * 1000;

    public long id;
    public int status;
    public int destination;
    public String fileName;
    public int visibility;
    String uri;
    String udn;
    int control;
    long currentBytes;
    long lastModified;
    final Context context;
    final DownloadScheduler scheduler;

    DownloadRecord(Context context, DownloadScheduler scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    /**
     * Pending and running rows start, and rows waiting for the network once RETRY_DELAY has passed;
     * paused rows and rows of a server that is not connected wait. A row already being fetched
     * gets no second worker (DownloadThread checks).
     */
    private boolean isReadyToStart(long now) {
        if (control == DownloadContract.CONTROL_PAUSED
                || !MiShareApplication.getInstance().getFileShareClient().getServerUuid().equals(udn)) {
            return false;
        }
        switch (status) {
            case DownloadContract.STATUS_PENDING:
            case DownloadContract.STATUS_RUNNING:
                return true;
            case DownloadContract.STATUS_WAITING_FOR_NETWORK:
                // For example, lastModified 10000 and now 35000 give 25000 < 30000, so the row
                // waits. A first pass passes Long.MAX_VALUE as now, which clears the delay for any
                // real timestamp.
                return now - lastModified >= RETRY_DELAY;
            default:
                return false;
        }
    }

    public void startIfReady(long now) {
        if (isReadyToStart(now)) {
            // The scheduler drops the thread while it is stopped.
            scheduler.startThread(new DownloadThread(this));
        }
    }
}
