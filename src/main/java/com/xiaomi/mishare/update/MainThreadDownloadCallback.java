/*
 * UpgradeChecker.download posts each engine download event here in arrival order, with the same
 * arguments.
 */
package com.xiaomi.mishare.update;

/**
 * DownloadCallback as UpgradeChecker reports it: on the main thread.
 */
public interface MainThreadDownloadCallback
{
    void onDownloadStarted();
    
    void onDownloadProgress(final long done, final long size);
    
    void onDownloadFinished(final String path);
    
    void onDownloadFailed();
}
