/*
 * Stores one int under share_state in the app-private share_stats preferences, beside
 * ShareCounter's key. clear removes only this key, and apply returns before the file is written.
 */
package com.xiaomi.mishare.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the upload session's last state (its number of active uploads), until the server goes.
 */
public final class ShareRecorder {
    private SharedPreferences preferences;

    public ShareRecorder(Context context) {
        this.preferences = context.getSharedPreferences("share_stats", Context.MODE_PRIVATE);
    }

    public void save(int state) {
        preferences.edit().putInt("share_state", state).apply();
    }

    public void clear() {
        preferences.edit().remove("share_state").apply();
    }
}
