/*
 * One-shot global-layout callback that stores the header's measured height in the static
 * headerHeight and, unless the list is refreshing, hides the header with a negative margin. After
 * its first call it unregisters itself through the list's observer, even if the height was still
 * 0.
 */
package com.xiaomi.mishare.view;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private PullToRefreshListView listView;

    HeaderLayoutListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    public final void onGlobalLayout() {
        int headerHeight = listView.headerContainer.getHeight();
        if (headerHeight > 0) {
            PullToRefreshListView.headerHeight = headerHeight;
            if (PullToRefreshListView.headerHeight > 0 && this.listView.state != 3) {
                this.listView.setHeaderOffset(-PullToRefreshListView.headerHeight);
                this.listView.requestLayout();
            }
        }
        this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
