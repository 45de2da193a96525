/*
 * Stores one int, download_count, in the app-private share_stats preferences, the same file
 * ShareRecorder writes under its own key; apply updates memory at once and writes disk later.
 */
package com.xiaomi.mishare.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the number of download tasks in the list, until the server goes.
 */
public final class ShareCounter {
    private SharedPreferences preferences;

    public ShareCounter(Context context) {
        this.preferences = context.getSharedPreferences("share_stats", Context.MODE_PRIVATE);
    }

    public void setCount(int count) {
        preferences.edit().putInt("download_count", count).apply();
    }

    public void clear() {
        preferences.edit().remove("download_count").apply();
    }
}
