package com.xiaomi.mishare.file;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.file.browse.FileSelectionState;

/**
 * Default row click. In selection mode it toggles the row. Otherwise a directory is opened using
 * its getName value, and a plain file does not navigate.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    private EditableListView listView;

    ItemClickListener(EditableListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.listView.selectionManager.isSelectionMode()) {
            this.listView.selectionManager.toggleItem(view, i);
        } else {
            FileItem fileItem = (FileItem) adapterView.getItemAtPosition(i);
            if (fileItem.isDirectory()) {
                this.listView.navigateToPath(fileItem.getName());
            } else if (!FileSelectionState.getInstance().isActive()) {
                EditableListListener listener = this.listView.listener;
            }
        }
    }
}
