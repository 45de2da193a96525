/*
 * Receives download start, byte progress, the finished file's path, or failure.
 */
package com.xiaomi.mishare.update;

public interface DownloadCallback
{
    void onDownloadStart();
    
    void onProgress(final long p0, final long p1);
    
    void onDownloadComplete(final String p0);
    
    void onDownloadFailed();
}
