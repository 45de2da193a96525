/*
 * Keeps the detail screen's title and select-all button in step with the selection count. A count
 * of zero or less restores the plain title. Otherwise the count is formatted into the title, for
 * example 3 into media_select_x_items. The button is refreshed after every change.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.ViewHelper;

final class GroupSelectionListener implements SelectionListener {
    private GroupDetailActivity activity;

    GroupSelectionListener(GroupDetailActivity groupDetailActivity) {
        this.activity = groupDetailActivity;
    }

    @Override
    public final void onSelectionChanged(int count) {
        if (count <= 0) {
            ViewHelper.setTitle(this.activity, R.string.media_select_items);
        } else {
            ViewHelper.setTitleText(this.activity, this.activity.getString(R.string.media_select_x_items, Integer.valueOf(count)));
        }
        GroupDetailActivity.refreshSelectAllButton(this.activity);
    }
}
