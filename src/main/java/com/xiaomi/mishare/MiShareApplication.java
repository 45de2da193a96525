/*
 * Holds the process-wide application object and hands out one file share client and one download
 * manager per process, each built on first request and reused after. The static instance is set in
 * onCreate, so getInstance returns null until the platform has created the application.
 */
package com.xiaomi.mishare;

import android.app.Application;

import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.download.DownloadManager;
import com.xiaomi.mishare.downloadtask.FileShareClient;

public class MiShareApplication extends Application {

    private static MiShareApplication instance;
    private FileShareClient fileShareClient = null;
    private DownloadManager downloadManager = null;

    public static MiShareApplication getInstance() {
        return instance;
    }

    public final FileShareClient getFileShareClient() {
        if (fileShareClient == null)
            fileShareClient = new FileShareClient(this);
        return fileShareClient;
    }

    public final DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            // Built from this application's content resolver and package name.
            downloadManager = new DownloadManager(getContentResolver(), getPackageName());
        }
        return downloadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Helper.startStats(this);
    }
}
