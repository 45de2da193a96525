/*
 * Applies the activity's current select-all mode to the adapter, then refreshes the button. Clicks
 * before the adapter exists do nothing.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    private GroupDetailActivity activity;

    SelectAllClickListener(GroupDetailActivity groupDetailActivity) {
        this.activity = groupDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.adapter != null) {
            this.activity.adapter.selectAll(this.activity.selectAll);
            GroupDetailActivity.refreshSelectAllButton(this.activity);
        }
    }
}
