/*
 * Polled for cancellation and told the written and total byte counts.
 */
package com.xiaomi.mishare.transfer.upload;

public interface ProgressListener {
    Boolean isCancelled();

    void onProgress(long written, long total);
}
