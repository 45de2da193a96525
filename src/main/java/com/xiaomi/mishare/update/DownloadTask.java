/*
 * Runs UpdateChecker.downloadFile on a background thread with cancel false and append true, so a
 * partial temp file is resumed. onPostExecute, on the UI thread, clears isDownloading and, after a
 * failed download, also isChecking, letting startUpdate and checkUpdate run again.
 */
package com.xiaomi.mishare.update;

import android.content.Context;
import android.os.AsyncTask;

final class DownloadTask extends AsyncTask<Void, Void, Boolean>
{
    private Context context;
    private DownloadCallback callback;
    private UpdateChecker owner;
    
    DownloadTask(final UpdateChecker owner, final Context context, final DownloadCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    protected final Boolean doInBackground(final Void... params) {
        return this.owner.downloadFile(this.context, this.callback, false, true);
    }
    
    @Override
    protected final void onPostExecute(final Boolean obj) {
        super.onPostExecute(obj);
        this.owner.isDownloading = false;
        if (!obj) {
            this.owner.isChecking = false;
        }
    }
}
