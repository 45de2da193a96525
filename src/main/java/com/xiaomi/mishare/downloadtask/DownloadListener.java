/*
 * Callbacks a DownloadTask fires once it starts, and when it succeeds or is cancelled after
 * starting.
 */
package com.xiaomi.mishare.downloadtask;

public interface DownloadListener {
    void onStarted(DownloadTask sender);

    void onFinished(DownloadTask sender);
}
