// Stand-in for a task helper of the maker's stats core library, which is not to be had:
// only the member the app calls, written from its callers.
package com.xiaomi.stats.core.util;

import android.os.AsyncTask;

public final class ImageDecoder {
    private ImageDecoder() {
    }

    /**
     * Runs the task on the pool executor; params reach doInBackground unchanged.
     */
    public static void execute(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
