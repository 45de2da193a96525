package com.xiaomi.mishare.view;

import com.xiaomi.mishare.downloadtask.MediaItem;

/**
 * Adds file and folder events to the batch callbacks; loads answer through the given
 * LoadResultListener.
 */
public interface FileExplorerListener extends BatchSelectionListener {
    void onFileClick(MediaItem mediaItem, LoadResultListener loadResultListener, boolean z);

    void onFolderClick(int i, SelectableAdapter selectableAdapter);

    void onFolderLoad(SelectableAdapter selectableAdapter, LoadResultListener loadResultListener);

    void onFolderOpen(int i, SelectableAdapter selectableAdapter, LoadResultListener loadResultListener);
}
