/*
 * Finishes a refreshed volume switch started by openVolume. When the chosen volume's listing
 * arrives, it makes that volume current. It then filters, sorts and shows the list as
 * ListRefreshCallback does.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import com.xiaomi.mishare.file.FilePathGallery;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.file.browse.StorageVolume;
import com.xiaomi.mishare.transfer.Callback;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class VolumeLoadCallback implements Callback {
    private LocalExplorerActivity activity;
    private StorageVolume volume;

    VolumeLoadCallback(LocalExplorerActivity localExplorerActivity, StorageVolume storageVolume) {
        this.activity = localExplorerActivity;
        this.volume = storageVolume;
    }

    @Override
    public final void onResult(Object obj) {
        List<FileItem> list = (List) obj;
        // Must come first, because the path rewrite and getVolumeName below read currentVolume.
        this.activity.currentVolume = this.volume;
        Iterator<FileItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            FileItem fileItem = iterator.next();
            // Null and hidden entries are dropped in place before sorting, so the comparator never
            // receives null.
            if (fileItem == null || fileItem.isHidden()) {
                iterator.remove();
            }
        }
        Collections.sort(list, this.activity.fileLoader.getSorter().getComparator());
        // files is the adapter's backing list, so it is refilled rather than replaced.
        this.activity.files.clear();
        this.activity.files.addAll(list);
        this.activity.listView.clearSelection();
        this.activity.adapter.notifyDataSetChanged();
        FilePathGallery gallery = this.activity.pathGallery;
        String currentPath = this.activity.fileLoader.getCurrentPath();
        // When the current path equals the volume path, the suffix is empty and the gallery shows
        // only the volume name.
        if (currentPath.startsWith(this.activity.currentVolume.path)) {
            currentPath = this.activity.getVolumeName() + currentPath.substring(this.activity.currentVolume.path.length());
        }
        gallery.setPath(currentPath);
        if (this.activity.files.isEmpty()) {
            // The list and the empty view are never shown together.
            this.activity.listView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
        }
        // Hides the progress that openVolume showed.
        this.activity.setRefreshing(false);
    }
}
