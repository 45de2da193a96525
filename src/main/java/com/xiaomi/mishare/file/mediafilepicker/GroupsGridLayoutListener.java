/*
 * One-shot layout listener that sizes the media groups grid from the screen width once the grid
 * has been laid out, then attaches the adapter.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.ViewHelper;

final class GroupsGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private MediaGroupsActivity activity;
	private GridView gridView;

	GroupsGridLayoutListener(MediaGroupsActivity activity, GridView gridView) {
		this.activity = activity;
		this.gridView = gridView;
	}

	public final void onGlobalLayout() {
		// Removed first, because the padding and grid changes below trigger another layout, which
		// would otherwise call this method again.
		Helper.removeGlobalLayoutListener(this.gridView, this);

		// The side padding is one ninth of the screen width, and the item height is 5/4 of it. For
		// a 1080 px screen, interval is 120 and item height is 150.
		int interval = this.activity.getResources().getDisplayMetrics().widthPixels / 9;
		int columnCount = 2;
		int itemHeight = interval * 5 / 4;
		int paddingTop = this.gridView.getPaddingTop();
		// Top and bottom padding are kept; only the sides are replaced.
		int paddingBottom = this.gridView.getPaddingBottom();

		this.gridView.setPadding(interval, paddingTop, interval, paddingBottom);
		// The activity keeps the value returned by setupGrid, while loadAdapter receives the
		// requested 2.
		this.activity.cellWidth = ViewHelper.setupGrid(this.gridView, itemHeight, 0, columnCount);
		MediaGroupsActivity.attachAdapter(this.activity, this.gridView, columnCount);
	}
}
