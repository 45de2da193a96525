/*
 * Caches one file row's child views, so FileListAdapter skips repeated lookups on recycled rows.
 */
package com.xiaomi.mishare.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class FileItemViewHolder {
	ImageView iconView;
	TextView nameView;
	TextView dateView;
	TextView sizeView;
	ImageView enterView;
	ImageView batchView;
}
