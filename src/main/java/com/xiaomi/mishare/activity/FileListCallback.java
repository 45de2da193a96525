/*
 * Callback that hands each result to a new ListRefreshCallback for the same activity, so both
 * paths share one refresh routine.
 */
package com.xiaomi.mishare.activity;

import com.xiaomi.mishare.transfer.Callback;

import java.util.List;

final class FileListCallback implements Callback {
    private LocalExplorerActivity activity;

    FileListCallback(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onResult(Object obj) {
        new ListRefreshCallback(this.activity).onResult(obj);
    }
}
