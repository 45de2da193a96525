/*
 * Binds one media bucket cell to a list position. bind looks up the bucket key from the adapter's
 * loader, sizes the cell from the adapter's item height, sets vertical padding by row, and hands
 * the loader and key to the MediaGroupView.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.BucketKey;
import com.xiaomi.mishare.mediagroup.MediaGroupView;

final class GroupViewHolder {
	final MediaGroupAdapter adapter;
	MediaGroupView itemView;
	int position;

	GroupViewHolder(MediaGroupAdapter adapter) {
		this.adapter = adapter;
	}

	public final void bind(int position) {
		this.position = position;
		BucketKey bucketKey = (BucketKey)this.adapter.loader.getGroupKeys().get(position);
		this.itemView.setItemWidth(this.adapter.itemHeight);
		int intervalHeight = this.adapter.context.getResources().getDimensionPixelSize(R.dimen.media_groups_vertical_interval);
		// Positions below columnCount form the first row and get (interval, 0). Example with 3
		// columns: positions 0 to 2 get that, and positions 3 and up get (interval, interval).
		if (position < this.adapter.columnCount) {
			this.itemView.setTopBottomPadding(intervalHeight, 0);
		}
		else {
			this.itemView.setTopBottomPadding(intervalHeight, intervalHeight);
		}

		this.itemView.bind(this.adapter.loader, bucketKey);
	}
}
