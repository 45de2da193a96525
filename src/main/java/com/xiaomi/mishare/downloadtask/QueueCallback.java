/*
 * Notifications a DownloadQueue sends when its started tasks change or a task succeeds.
 */
package com.xiaomi.mishare.downloadtask;

public interface QueueCallback {
    void onQueueChanged();

    void onTaskFinished(long taskId);
}
