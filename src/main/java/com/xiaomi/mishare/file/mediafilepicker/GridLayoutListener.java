/*
 * Waits for the detail grid's layout so its real width is known. It then computes the cell width
 * and asks the activity to build its adapter.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.ViewHelper;

final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private GroupDetailActivity activity;
    private GridView gridView;

    GridLayoutListener(GroupDetailActivity groupDetailActivity, GridView gridView) {
        this.activity = groupDetailActivity;
        this.gridView = gridView;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener is removed first so this runs once, even though layout passes repeat.
        Helper.removeGlobalLayoutListener(this.gridView, this);
        int dimensionPixelSize = this.activity.getResources().getDimensionPixelSize(R.dimen.media_groups_interval_small);
        // The returned width is stored as cellWidth, which setupAdapter requires to be nonzero
        // before it does anything.
        this.activity.cellWidth = ViewHelper.setupGrid(this.gridView, dimensionPixelSize, dimensionPixelSize, 3);
        this.activity.setupAdapter(this.gridView);
    }
}
