/*
 * Both callbacks take no arguments, so a listener reads the new state from the session.
 */
package com.xiaomi.mishare.session;

/**
 * Told by ShareSession on the main thread: onUploadsChanged when its uploads changed (progress, end,
 * removal), onActiveCountChanged when the set of waiting uploads changed.
 */
public interface ShareEventListener {
    public void onUploadsChanged();

    public void onActiveCountChanged();
}
