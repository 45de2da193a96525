/*
 * A long press starts batch mode on the current adapter if it isn't already active, then selects
 * the pressed row, and always consumes the event.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.widget.AdapterView;

final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private FileExplorerView explorer;

    FileItemLongClickListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!this.explorer.isInBatchMode()) {
            this.explorer.batchManager.enterBatchMode(this.explorer.getCurrentAdapter());
            this.explorer.onEnterBatchMode();
        }
        // Rechecked after entering, so the pressed row becomes the first selection once batch mode
        // is on.
        if (this.explorer.isInBatchMode()) {
            this.explorer.batchManager.toggleSelection(Integer.valueOf(position));
            return true;
        }
        return true;
    }
}
