package com.xiaomi.mishare.view;

/**
 * The listener gets the position and adapter before the reset; the bars are detached last, after
 * the list refresh.
 */
final class BatchHideCallback implements ActionBarHideCallback {
    private BatchSelectionManager manager;

    BatchHideCallback(BatchSelectionManager manager) {
        this.manager = manager;
    }

    @Override // com.xiaomi.mishare.view.ActionBarHideCallback
    public final void onHidden() {
        if (this.manager.listener != null) {
            this.manager.listener.onBatchDone(this.manager.position, this.manager.adapter);
        }
        this.manager.position = 0;
        this.manager.selectedIds.clear();
        this.manager.active = false;
        this.manager.adapter.notifyDataSetChanged();
        this.manager.actionBar.detach();
    }
}
