/*
 * Tracks a root directory and a current directory under it and moves between them. Subclasses
 * supply loadDirectory, which lists a directory and hands the result to a callback; setPath wraps
 * the caller's callback in NavigateCallback, which sets both root and current, while
 * enterDirectory, enterChild and goUp wrap it in RefreshCallback, which moves only the current
 * path. When a callback is given, paths change only once loading reports back, and setPath has to
 * run first so enterDirectory has a root to check against.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mishare.transfer.Callback;

import java.io.File;

/**
 * A base class managing the root and current position of browsing.
 */
public abstract class FileBrowser {
    protected String rootPath = null;
    protected String currentPath = null;
    protected FileSorter sorter;

    public FileBrowser(Context context) {
        sorter = new FileSorter(context);
    }

    protected abstract void loadDirectory(String parentPath, Callback callback);

    public final String getCurrentPath() {
        return currentPath;
    }

    /**
     * At the root the callback gets null; otherwise the parent is the text before the last
     * separator, e.g. /sdcard/DCIM/Camera goes to /sdcard/DCIM.
     */
    public final void goUp(Callback callback) {
        if (isAtRoot()) {
            callback.onResult(null);
        } else {
            enterDirectory(currentPath.substring(0,
                    currentPath.lastIndexOf(File.separator)), callback);
        }
    }

    /**
     * An empty path resets both paths to null without calling the callback; one trailing separator
     * is trimmed unless the path is the separator itself, so /sdcard/ becomes /sdcard and / stays
     * /.
     */
    public final void setPath(String parentPath, Callback callback) {
        if (TextUtils.isEmpty(parentPath)) {
            rootPath = null;
            currentPath = null;
            return;
        }
        if (parentPath.length() > File.separator.length()
                && parentPath.endsWith(File.separator))
        {
            parentPath = parentPath.substring(0,
                    parentPath.length() - File.separator.length());
        }
        if (callback == null) {
            rootPath = parentPath;
            currentPath = parentPath;
        } else {
            loadDirectory(parentPath, new NavigateCallback(
                    this, parentPath, callback));
        }
    }

    public final FileSorter getSorter() {
        return sorter;
    }

    /**
     * Paths that are empty or do not begin with rootPath are ignored, and nothing loads when
     * callback is null, so currentPath stays put in each of these cases.
     */
    public final void enterDirectory(String path, Callback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!path.startsWith(rootPath)) {
            return;
        }
        if (path.length() > File.separator.length() && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - File.separator.length());
        }
        if (callback != null) {
            loadDirectory(path, new RefreshCallback(this, path, callback));
        }
    }

    public final void enterChild(String child, Callback callback) {
        if (currentPath.endsWith(File.separator)) {
            enterDirectory(currentPath + child, callback);
        } else {
            enterDirectory(currentPath + File.separator + child, callback);
        }
    }

    public final boolean isAtRoot() {
        // Compared without regard to case; an unset root or current path counts as being at the
        // root.
        return rootPath == null || currentPath == null ? true : rootPath.equalsIgnoreCase(currentPath);
    }
}
