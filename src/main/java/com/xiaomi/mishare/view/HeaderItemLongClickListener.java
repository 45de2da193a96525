/*
 * Passes long presses to the outer listener with positions shifted past the header rows, only
 * while state is 1.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.widget.AdapterView;

final class HeaderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private PullToRefreshListView list;

    HeaderItemLongClickListener(PullToRefreshListView list) {
        this.list = list;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        this.list.scrollAdjusted = false;
        if (this.list.itemLongClickListener == null || this.list.state != 1) {
            // Reports the long press as not consumed when nothing handles it.
            return false;
        }
        // Example: with two header views, position 5 arrives as 3, and the outer result is
        // returned as is.
        return this.list.itemLongClickListener.onItemLongClick(parent, view, position - this.list.getHeaderViewsCount(), id);
    }
}
