/*
 * Adapts RefreshListener to the explorer, so each onRefresh call runs FileExplorerView.refresh.
 */
package com.xiaomi.mishare.view;

final class ExplorerRefreshListener implements RefreshListener {
    private FileExplorerView explorer;

    ExplorerRefreshListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // com.xiaomi.mishare.view.RefreshListener
    public final void onRefresh() {
        this.explorer.refresh();
    }
}
