package com.xiaomi.mishare.file;

import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
    private HorizontalScrollView scrollView;

    ScrollToEndRunnable(FilePathGallery filePathGallery, HorizontalScrollView horizontalScrollView) {
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void run() {
        // 66 is View.FOCUS_RIGHT, so this scrolls fully to the right end.
        this.scrollView.fullScroll(66);
    }
}
