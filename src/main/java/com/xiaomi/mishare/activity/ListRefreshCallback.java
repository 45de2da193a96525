/*
 * Receives the file list loaded after openPath enters a directory and pushes it into the explorer
 * activity's shared fields. It drops null and hidden entries, sorts with the loader's current
 * comparator and refills the activity's file list in place before notifying the adapter. It then
 * shows the path in the gallery relative to the volume, switches between list and empty view, and
 * hides the refresh progress.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import com.xiaomi.mishare.file.FilePathGallery;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.transfer.Callback;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ListRefreshCallback implements Callback {
    private LocalExplorerActivity activity;

    ListRefreshCallback(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onResult(Object obj) {
        // Entries are removed through the iterator, which changes the received list in place;
        // removing inside a for-each loop would throw.
        List<FileItem> list = (List) obj;
        Iterator<FileItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            FileItem fileItem = iterator.next();
            if (fileItem == null || fileItem.isHidden()) {
                iterator.remove();
            }
        }
        Collections.sort(list, this.activity.fileLoader.getSorter().getComparator());
        this.activity.files.clear();
        this.activity.files.addAll(list);
        this.activity.listView.clearSelection();
        this.activity.adapter.notifyDataSetChanged();
        FilePathGallery gallery = this.activity.pathGallery;
        String currentPath = this.activity.fileLoader.getCurrentPath();
        // Shows a volume-relative path. With volume path /mnt/sdcard and current path
        // /mnt/sdcard/DCIM, the gallery gets the volume name followed by /DCIM.
        if (currentPath.startsWith(this.activity.currentVolume.path)) {
            currentPath = this.activity.getVolumeName() + currentPath.substring(this.activity.currentVolume.path.length());
        }
        gallery.setPath(currentPath);
        if (this.activity.files.isEmpty()) {
            this.activity.listView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
        }
        this.activity.setRefreshing(false);
    }
}
