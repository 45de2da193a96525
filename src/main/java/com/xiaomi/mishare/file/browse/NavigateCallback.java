package com.xiaomi.mishare.file.browse;

import com.xiaomi.mishare.transfer.Callback;

import java.util.List;

/**
 * A Callback for setting specified path to the root and current position of FileBrowser.
 */
final class NavigateCallback implements Callback {
    private FileBrowser browser;
    private Callback callback;
    private String path;

    NavigateCallback(FileBrowser browser, String path, Callback callback) {
        this.browser = browser;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Root and current change together only when the load result arrives; the result is then
     * passed on unchanged.
     */
    public final void onResult(Object result) {
        List entries = (List) result;
        browser.rootPath = path;
        browser.currentPath = path;
        callback.onResult(entries);
    }
}
