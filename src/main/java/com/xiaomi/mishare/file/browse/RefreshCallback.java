/*
 * Finishes a move within the current root: once the directory has loaded, sets the browser's
 * current path and passes the entries on, leaving rootPath unchanged.
 */
package com.xiaomi.mishare.file.browse;

import com.xiaomi.mishare.transfer.Callback;

import java.util.List;

/**
 * A Callback for refresh list of FileBrowser at specified path.
 */
final class RefreshCallback implements Callback {
    private Callback callback;
    private String path;
    private FileBrowser browser;

    RefreshCallback(FileBrowser browser, String path, Callback callback) {
        this.browser = browser;
        this.path = path;
        this.callback = callback;
    }

    public final void onResult(Object result) {
        List entries = (List) result;
        // Set before forwarding so the caller's callback already sees the new current path.
        browser.currentPath = path;
        callback.onResult(entries);
    }
}
