/*
 * Supplies the FileBrowser base with the contents of a path. For source category 5 it lists the
 * real directory on disk asynchronously through DirectoryListTask. For any other category it
 * passes the inherited sorter to the source's query and returns that result synchronously.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.mishare.transfer.Callback;

import java.io.File;
import java.util.ArrayList;

public final class FileListLoader extends FileBrowser {
    private MediaFileLoader source;
    private AsyncTask loadTask = null;

    public FileListLoader(Context context, MediaFileLoader fileLoader) {
        super(context);
        this.source = fileLoader;
    }

    @Override
    protected final void loadDirectory(String str, Callback callback) {
        if (this.source.getCategory() == 5) {
            File file = new File(str);
            // The earlier task is cancelled first, so a slow listing of a previous path can't
            // deliver late results. A cancelled AsyncTask skips onPostExecute. This runs even when
            // the new path turns out invalid.
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
            }
            // A missing path or a plain file answers at once with an empty list, on the caller's
            // thread.
            if (!file.exists() || !file.isDirectory()) {
                callback.onResult(new ArrayList());
                return;
            }
            this.loadTask = new DirectoryListTask(this, file, callback);
            this.loadTask.execute(new Void[0]);
            return;
        }
        callback.onResult(this.source.queryFiles(this.sorter));
    }
}
