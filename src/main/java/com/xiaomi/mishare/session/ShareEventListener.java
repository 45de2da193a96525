package com.xiaomi.mishare.session;

/**
 * Told by ShareSession on the main thread: onStop when its uploads changed (progress, end, removal),
 * onStateChanged when the set of waiting uploads changed.
 */
public interface ShareEventListener {
    public void onStop();

    public void onStateChanged();
}
