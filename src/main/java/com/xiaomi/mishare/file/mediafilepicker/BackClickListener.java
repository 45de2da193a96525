/*
 * Closes the group detail screen when its back button is clicked. The caller receives
 * RESULT_CANCELED unless a result was set earlier.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private GroupDetailActivity activity;

    BackClickListener(GroupDetailActivity groupDetailActivity) {
        this.activity = groupDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
