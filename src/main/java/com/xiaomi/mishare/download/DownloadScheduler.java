/*
 * Gates thread starts on a running flag, and cancels a download's notification by its id.
 */
package com.xiaomi.mishare.download;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Starts the download service's threads while it runs. After stop() no thread starts, and running
 * downloads end after their current chunk, so they continue when the service starts again.
 */
public final class DownloadScheduler {
    private NotificationManager notificationManager;
    /**
     * volatile so that worker threads polling isRunning see the value stop() sets on another
     * thread.
     */
    private volatile boolean running = false;

    public DownloadScheduler(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    public void startThread(Thread thread) {
        if (running) {
            thread.start();
        }
    }

    public void cancelNotification(long id) {
        // The notification id is the download id narrowed to int.
        notificationManager.cancel((int) id);
    }
}
