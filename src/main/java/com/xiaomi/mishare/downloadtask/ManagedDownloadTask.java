/*
 * Download task run by the app's DownloadManager. startDownload enqueues a request for the task's
 * URL, tagged with the connected server's uuid and aimed at "/mishare/" plus the target path. It
 * then stores the returned download id through the download database.
 */
package com.xiaomi.mishare.downloadtask;

import android.net.Uri;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.download.DownloadManager;
import com.xiaomi.mishare.download.DownloadRequest;
import com.xiaomi.mishare.log.MiLog;

public final class ManagedDownloadTask extends DownloadTask {

    public ManagedDownloadTask(int id, String name, String url) {
        super(id, name, url);
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    protected final void startDownload() {
        DownloadManager downloadManager = MiShareApplication.getInstance().getDownloadManager();

        // A task restored with a saved download id is not enqueued again.
        if (downloadId == 0) {
        		FileShareClient fileShareClient = MiShareApplication.getInstance().getFileShareClient();
            Uri uri = Uri.parse(getUrl());
            DownloadRequest downloadRequest = new DownloadRequest(uri,
            		fileShareClient.getServerUuid());
            downloadRequest.setDestinationInExternalPublicDir("/mishare/",
                    getTargetPath());
            downloadId = downloadManager.enqueue(downloadRequest);
            MiLog.debug("start download name = " + getName() + ", id = " + downloadId);
            fileShareClient.getDownloadLoader().updateDownload(this);
        }
    }
}
