/*
 * When the bars start showing, tells the listener that batch mode is shown, then refreshes the bar
 * labels and the list so that rows draw with the cleared selection.
 */
package com.xiaomi.mishare.view;

final class BatchShowCallback implements ActionBarShowCallback {
    private BatchSelectionManager manager;

    BatchShowCallback(BatchSelectionManager manager) {
        this.manager = manager;
    }

    @Override // com.xiaomi.mishare.view.ActionBarShowCallback
    public final void onShown() {
        if (this.manager.listener != null) {
            this.manager.listener.onBatchShown();
        }
        this.manager.updateUi();
        this.manager.adapter.notifyDataSetChanged();
    }
}
