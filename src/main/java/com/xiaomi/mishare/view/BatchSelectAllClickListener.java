/*
 * Toggles between selecting every adapter position and selecting none, choosing by the label that
 * the select-all text shows right now.
 */
package com.xiaomi.mishare.view;

import android.view.View;

import com.xiaomi.mishare.R;

final class BatchSelectAllClickListener implements View.OnClickListener {
    private BatchSelectionManager manager;

    BatchSelectAllClickListener(BatchSelectionManager manager) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean flag;
        // The visible label serves as the state, so it has to stay in step with the selection,
        // which updateUi keeps.
        flag = this.manager.selectAllText.getText().toString().equals(this.manager.context.getString(R.string.select_all));
        if (flag) {
            // Adds positions 0 through getCount()-1; with an empty adapter nothing is added and
            // updateUi puts the select_all label back.
            for (int i = 0; i < this.manager.adapter.getCount(); i++) {
                this.manager.selectedIds.add(i);
            }
            this.manager.selectAllText.setText(R.string.select_none);
        } else {
            this.manager.selectedIds.clear();
            this.manager.selectAllText.setText(R.string.select_all);
        }
        // updateUi runs after the label change and may overwrite the label from the selection
        // count.
        this.manager.updateUi();
        this.manager.adapter.notifyDataSetChanged();
    }
}
