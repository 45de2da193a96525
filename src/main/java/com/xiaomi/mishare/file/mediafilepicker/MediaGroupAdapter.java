/*
 * Grid adapter that shows each of the loader's bucket keys in a MediaGroupView. Up to the first 20
 * positions get views pinned in itemViews, and those are returned as they are without rebinding.
 * Other positions reuse recycled views through the GroupViewHolder stored as each view's tag.
 * setLoader and setItemHeight must be called before the list asks for views.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.xiaomi.mishare.mediagroup.MediaGroupView;

public final class MediaGroupAdapter extends BaseAdapter {
	int itemHeight;
	int columnCount;
	final Context context;
	MediaGroupLoader loader;
	/**
	 * Pinned views indexed by position. A slot fills the first time getView meets that position.
	 */
	private MediaGroupView[] itemViews;

	public MediaGroupAdapter(Context context) {
		this.context = context;
	}

	public final void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public final void setLoader(MediaGroupLoader loader) {
		if (loader != this.loader) {
			this.loader = loader;
			// The pin array is rebuilt only when a different loader is set, and holds at most 20
			// slots. Example: 7 keys give 7 slots.
			this.itemViews = new MediaGroupView[Math.min(20, loader.getGroupKeys().size())];
		}
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public final int getCount() {
		return this.loader.getGroupKeys().size();
	}

	public final Object getItem(int position) {
		return this.loader.getGroupKeys().get(position);
	}

	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		int bound = 0;
		GroupViewHolder holder = null;
		MediaGroupView cachedView = this.itemViews == null || position >= this.itemViews.length ? null : this.itemViews[position];
		if (cachedView != null) {
			holder = ((GroupViewHolder)cachedView.getTag());
			// A pinned view whose holder still shows this position is returned without calling
			// bind.
			if (holder.position == position) {
				bound = 1;
			}
		}

		if (bound == 0) {
			// Example with 20 slots: at position 25, a convertView from position 3 is not reused
			// and a new view is made. A convertView from position 22 is reused and rebound.
			if (convertView != null) {
				holder = ((GroupViewHolder)convertView.getTag());
			}

			// Views kept in itemViews belong to their slot and are not reused for other positions
			if (holder == null || this.itemViews != null && holder.position < this.itemViews.length) {
				MediaGroupView groupView = new MediaGroupView(this.context);
				if (this.itemViews != null && position < this.itemViews.length) {
					this.itemViews[position] = groupView;
				}

				holder = new GroupViewHolder(this);
				groupView.setTag(holder);
				holder.itemView = groupView;
				// The height comes from itemHeight when the view is created. Later setItemHeight
				// calls don't change these layout params.
				groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.adapter.itemHeight));
			}

			holder.bind(position);
		}

		return holder.itemView;
	}
}
