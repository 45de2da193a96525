/*
 * Carries one change notice from ShareSession to its listener; the listener is fixed when the
 * notice is posted.
 */
package com.xiaomi.mishare.session;

/**
 * Runs on the main thread: tells the session's listener that uploads changed.
 */
final class SessionNotifier implements Runnable {
    private ShareEventListener listener;
    private boolean countChanged;

    SessionNotifier(ShareEventListener shareEventListener, boolean countChanged) {
        this.listener = shareEventListener;
        this.countChanged = countChanged;
    }

    @Override
    public final void run() {
        // Null when no listener was set at post time; the notice is then dropped.
        if (this.listener == null) {
            return;
        }
        if (this.countChanged) {
            this.listener.onActiveCountChanged();
        }
        this.listener.onUploadsChanged();
    }
}
