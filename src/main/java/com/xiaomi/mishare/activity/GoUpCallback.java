/*
 * Takes the listing of the folder one level up and puts it into LocalExplorerActivity. A null or
 * empty listing ends the activity. Otherwise null and hidden entries are removed, the rest is
 * sorted with the loader's current sorter and copied into the activity's files list, and the
 * adapter redraws. The path bar then shows the loader's current path with the volume's mount path
 * replaced by its name. The list or the empty view is shown depending on what remains. It reads
 * and writes the activity's fields and views directly, so it must run on the UI thread.
 */
package com.xiaomi.mishare.activity;

import android.app.Activity;
import android.view.View;

import com.xiaomi.mishare.file.FilePathGallery;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.transfer.Callback;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Listing after going up one level from onBackPressed.
 */
final class GoUpCallback implements Callback {
    private LocalExplorerActivity activity;

    GoUpCallback(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast is unchecked, so an element of another type only fails later, when it is read
        // as a FileItem.
        List<FileItem> list = (List) obj;
        // A null or empty result finishes with RESULT_CANCELED (0). The check runs before hidden
        // items are removed, so a folder holding only hidden files shows the empty view instead.
        if (list == null || list.size() <= 0) {
            this.activity.saveAndFinish(Activity.RESULT_CANCELED, null);
            return;
        }
        // Drops null and hidden items in place before sorting.
        Iterator<FileItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            FileItem fileItem = iterator.next();
            if (fileItem == null || fileItem.isHidden()) {
                iterator.remove();
            }
        }
        // Sorting happens before the copy, so files always receives the items in the order of the
        // loader's sorter.
        Collections.sort(list, this.activity.fileLoader.getSorter().getComparator());
        // The same files list is cleared and refilled rather than replaced, and
        // notifyDataSetChanged then redraws from its new contents.
        this.activity.files.clear();
        this.activity.files.addAll(list);
        this.activity.listView.clearSelection();
        this.activity.adapter.notifyDataSetChanged();
        FilePathGallery gallery = this.activity.pathGallery;
        String currentPath = this.activity.fileLoader.getCurrentPath();
        // Replaces the mount-path prefix with the volume name for display.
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
        // The refresh indicator stops only after the list, the path and the visibilities are
        // updated.
        this.activity.setRefreshing(false);
    }
}
