/*
 * Host callbacks for the explorer: besides the inherited batch hooks, it is asked to load, open
 * and browse folders and to handle file taps, and it returns adapters through a
 * LoadResultListener.
 */
package com.xiaomi.mishare.view;

import com.xiaomi.mishare.downloadtask.MediaItem;

public interface FileExplorerListener extends BatchSelectionListener {
    void onFolderBrowse(MediaItem mediaItem, LoadResultListener loadResultListener, boolean isAppend);

    void onFileItemClick(int position, SelectableAdapter selectableAdapter);

    void onFolderLoad(SelectableAdapter selectableAdapter, LoadResultListener loadResultListener);

    void onFolderOpen(int position, SelectableAdapter selectableAdapter, LoadResultListener loadResultListener);
}
