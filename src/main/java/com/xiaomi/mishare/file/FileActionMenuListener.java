/*
 * Callbacks for the four file actions that FileActionMenu dispatches.
 */
package com.xiaomi.mishare.file;

public interface FileActionMenuListener {
    void onCopy();

    void onCut();

    void onDelete();

    void onDownload();
}
