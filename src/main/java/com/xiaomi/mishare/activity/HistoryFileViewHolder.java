/*
 * Caches the six child views of a history row; the adapter passed to the constructor is not
 * stored.
 */
package com.xiaomi.mishare.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views so that getView skips lookups when a view is reused.
 */
final class HistoryFileViewHolder {

	ImageView iconView;
	TextView nameView;
	TextView dateView;
	TextView sizeView;
	ImageView enterView;
	ImageView checkView;
	
	HistoryFileViewHolder(HistoryFileListAdapter adapter) {
	}
}
