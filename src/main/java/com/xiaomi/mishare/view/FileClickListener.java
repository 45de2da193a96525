package com.xiaomi.mishare.view;

import android.view.View;

import com.xiaomi.mishare.downloadtask.MediaItem;

final class FileClickListener implements View.OnClickListener {
    private FileExplorerView explorer;

    FileClickListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MediaItem mi = (MediaItem) view.getTag();
        this.explorer.onMediaItemClick(mi);
    }
}
