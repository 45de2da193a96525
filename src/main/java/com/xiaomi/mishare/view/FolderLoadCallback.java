/*
 * Takes one folder load result and installs it in the explorer unless cancelled was set first. It
 * clears the explorer's pending load callback, then either replaces the folder stack or opens the
 * folder at path, and ends the loading state.
 */
package com.xiaomi.mishare.view;

final class FolderLoadCallback implements LoadResultListener {
    boolean cancelled;
    private FileExplorerView explorer;
    private String path;
    private boolean replaceStack;

    public FolderLoadCallback(FileExplorerView explorer, String path, boolean replaceStack) {
        this.explorer = explorer;
        this.cancelled = false;
        this.replaceStack = false;
        this.path = path;
        this.replaceStack = replaceStack;
    }

    @Override // com.xiaomi.mishare.view.LoadResultListener
    public final void onLoaded(SelectableAdapter adapter) {
        // A cancelled load leaves the explorer untouched, including its loading flag and pending
        // callback.
        if (!this.cancelled) {
            FileExplorerView.setLoadCallback(this.explorer, null);
            if (this.replaceStack) {
                FileExplorerView.replaceFolderStack(this.explorer, adapter);
            } else {
                FileExplorerView.openFolder(this.explorer, this.path, adapter);
            }
            FileExplorerView.setLoading(this.explorer, false);
        }
    }
}
