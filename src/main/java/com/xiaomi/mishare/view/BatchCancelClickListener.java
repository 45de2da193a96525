package com.xiaomi.mishare.view;

import android.view.View;

/**
 * Ends batch mode with action 0; OK passes 1 instead.
 */
final class BatchCancelClickListener implements View.OnClickListener {
    private BatchSelectionManager manager;

    BatchCancelClickListener(BatchSelectionManager manager) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.manager.finishBatch(0);
    }
}
