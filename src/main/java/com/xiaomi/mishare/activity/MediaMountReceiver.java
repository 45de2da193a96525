/*
 * Broadcast receiver that refreshes LocalExplorerActivity. onReceive never reads the context or
 * the intent's action, so every broadcast it is registered for posts the same RefreshRunnable.
 * runOnUiThread runs that runnable at once when already on the UI thread and queues it otherwise.
 */
package com.xiaomi.mishare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Media mount receiver of LocalExplorerActivity: on MEDIA_MOUNTED, MEDIA_BAD_REMOVAL or
 * MEDIA_UNMOUNTED the volumes are reloaded on the UI thread.
 */
final class MediaMountReceiver extends BroadcastReceiver {
    /**
     * Package-private; the RefreshRunnable is given this receiver, not the activity.
     */
    LocalExplorerActivity activity;

    MediaMountReceiver(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.runOnUiThread(new RefreshRunnable(this));
    }
}
