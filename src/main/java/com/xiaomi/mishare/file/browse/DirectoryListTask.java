/*
 * Lists one directory's entries off the main thread and hands them to a callback. doInBackground
 * wraps each File from listFiles in a FileItem, and onPostExecute then passes that list to the
 * callback on the main thread.
 */
package com.xiaomi.mishare.file.browse;

import android.os.AsyncTask;

import com.xiaomi.mishare.transfer.Callback;

import java.io.File;
import java.util.ArrayList;

final class DirectoryListTask extends AsyncTask {
    private File dir;
    private Callback callback;

    DirectoryListTask(FileListLoader fileListLoader, File file, Callback callback) {
        this.dir = file;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ArrayList arrayList = new ArrayList();
        // listFiles returns null when the path is not a readable directory. In that case the
        // result is an empty list instead of an error.
        File[] listFiles = this.dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                arrayList.add(FileItem.fromFile(file));
            }
        }
        return arrayList;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        this.callback.onResult(obj);
    }
}
