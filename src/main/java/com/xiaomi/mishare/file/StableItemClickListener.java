/*
 * Row tap handler for StableEditableListView. A directory is opened by passing its getName value
 * to navigateToPath, and any other row has its selection toggled. The toggle takes effect because
 * that list enters selection mode when its adapter is set.
 */
package com.xiaomi.mishare.file;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.mishare.file.browse.FileItem;

final class StableItemClickListener implements AdapterView.OnItemClickListener {
    private StableEditableListView listView;

    StableItemClickListener(StableEditableListView stableEditableListView) {
        this.listView = stableEditableListView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        FileItem fileItem = (FileItem) adapterView.getItemAtPosition(i);
        if (fileItem.isDirectory()) {
            this.listView.navigateToPath(fileItem.getName());
        } else {
            this.listView.selectionManager.toggleItem(view, i);
        }
    }
}
