/*
 * Passes list row taps to the outer listener with positions shifted past the header rows, only
 * while state is 1.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.widget.AdapterView;

final class HeaderItemClickListener implements AdapterView.OnItemClickListener {
    private PullToRefreshListView list;

    HeaderItemClickListener(PullToRefreshListView list) {
        this.list = list;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Cleared on every tap, even one that isn't forwarded.
        this.list.scrollAdjusted = false;
        if (this.list.itemClickListener == null || this.list.state != 1) {
            return;
        }
        // Example: with one header view, a tap at position 3 reaches the listener as position 2.
        this.list.itemClickListener.onItemClick(parent, view, position - this.list.getHeaderViewsCount(), id);
    }
}
