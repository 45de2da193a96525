// Stand-in for Logger of the maker's stats core library, which is not to be had:
// only the members the app calls, written from its callers.
package com.xiaomi.stats.core.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "MiStats";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
