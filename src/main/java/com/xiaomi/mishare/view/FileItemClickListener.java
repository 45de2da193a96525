/*
 * Handles a tap on an explorer row. In batch mode it toggles that position's selection; otherwise
 * folders are entered and files go to the explorer listener, if one is set.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    private FileExplorerView explorer;

    FileItemClickListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.explorer.isInBatchMode()) {
            this.explorer.batchManager.toggleSelection(Integer.valueOf(position));
            // Returns so that a tap in batch mode never opens a folder or a file.
            return;
        }
        SelectableAdapter adapter = this.explorer.getCurrentAdapter();
        if (adapter.isFolder(position)) {
            this.explorer.enterFolder(position, adapter);
        } else if (this.explorer.explorerListener != null) {
            this.explorer.explorerListener.onFileItemClick(position, adapter);
        }
    }
}
