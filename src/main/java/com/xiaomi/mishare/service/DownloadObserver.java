/*
 * Relays every change seen under the observed content URI to its DownloadService as
 * startCleanup(false); new Handler() ties the callbacks to the creating thread's looper.
 */
package com.xiaomi.mishare.service;

import android.database.ContentObserver;
import android.os.Handler;

final class DownloadObserver extends ContentObserver {
    private DownloadService service;

    public DownloadObserver(DownloadService service) {
        super(new Handler());
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        service.startCleanup(false);
    }
}
