/*
 * Long-press handler for the downloads list. It enters batch mode on the fragment's adapter if
 * needed, then selects or deselects the pressed row.
 */
package com.xiaomi.mishare.activity;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.mishare.view.BatchSelectionManager;

final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private DownloadingFragment fragment;

	DownloadItemLongClickListener(DownloadingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		BatchSelectionManager selectionManager = fragment.batchSelector;
		if (!selectionManager.isActive()) {
			selectionManager.enterBatchMode(fragment.adapter);
		}
		// The row is toggled only if batch mode is actually active after the attempt to enter it.
		if (selectionManager.isActive()) {
			selectionManager.toggleSelection(position);
		}
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
