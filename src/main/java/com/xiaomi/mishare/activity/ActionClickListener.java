/*
 * Row click handler that passes the download id it was built with to the fragment's download
 * controller, which toggles that download.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private DownloadAdapter adapter;
    private long itemId;

    ActionClickListener(DownloadAdapter downloadAdapter, long j) {
        this.adapter = downloadAdapter;
        this.itemId = j;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.fragment.downloadController.toggleDownload(this.itemId);
    }
}
