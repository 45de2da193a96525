/*
 * Posted 100 ms after a header slide ends to run the resetHeader call that arrived while it was
 * animating.
 */
package com.xiaomi.mishare.view;

final class HeaderRefreshRunnable implements Runnable {
    private HeaderAnimationListener animationListener;

    HeaderRefreshRunnable(HeaderAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public final void run() {
        animationListener.listView.resetHeader();
    }
}
