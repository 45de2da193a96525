package com.xiaomi.mishare.session;

/**
 * Runs on the main thread: tells the session's listener that uploads changed.
 */
final class SessionNotifier implements Runnable {
    private ShareEventListener listener;
    private boolean stateChanged;

    SessionNotifier(ShareEventListener shareEventListener, boolean stateChanged) {
        this.listener = shareEventListener;
        this.stateChanged = stateChanged;
    }

    @Override
    public final void run() {
        if (this.listener == null) {
            return;
        }
        if (this.stateChanged) {
            this.listener.onStateChanged();
        }
        this.listener.onStop();
    }
}
