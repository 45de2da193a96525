/*
 * Deferred task that FilePathGallery posts while rebuilding its breadcrumbs, so the scroll runs
 * after the new labels have been added.
 */
package com.xiaomi.mishare.file;

import android.view.View;
import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
    private HorizontalScrollView scrollView;

    ScrollToEndRunnable(FilePathGallery filePathGallery, HorizontalScrollView horizontalScrollView) {
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void run() {
        // Scrolls fully to the right end.
        this.scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
