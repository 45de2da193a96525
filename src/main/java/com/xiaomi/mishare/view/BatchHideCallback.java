package com.xiaomi.mishare.view;

/**
 * The listener gets the action and adapter before the reset; the bars are detached last, after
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
            this.manager.listener.onBatchDone(this.manager.action, this.manager.adapter);
        }
        this.manager.action = 0;
        this.manager.selectedIds.clear();
        this.manager.active = false;
        this.manager.adapter.notifyDataSetChanged();
        this.manager.actionBar.detach();
    }
}
