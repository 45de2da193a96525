/*
 * Forwards a tap on a path-bar entry to its FileExplorerView, taking the folder from the view's
 * tag, which addPathItem sets to a MediaItem.
 */
package com.xiaomi.mishare.view;

import android.view.View;

import com.xiaomi.mishare.downloadtask.MediaItem;

final class PathItemClickListener implements View.OnClickListener {
    private FileExplorerView explorer;

    PathItemClickListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.explorer.onPathItemClick((MediaItem) view.getTag());
    }
}
