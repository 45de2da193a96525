package com.xiaomi.mishare.view;

import android.view.View;

/**
 * Ends batch mode with action 1, which onBatchDone receives.
 */
final class BatchOkClickListener implements View.OnClickListener {
    private BatchSelectionManager manager;

    BatchOkClickListener(BatchSelectionManager manager) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.manager.finishBatch(1);
    }
}
