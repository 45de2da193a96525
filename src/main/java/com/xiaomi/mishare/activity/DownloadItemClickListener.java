/*
 * Item-click handler for the downloads list. It toggles the clicked row's selection while batch
 * mode is active; outside batch mode a plain tap does nothing.
 */
package com.xiaomi.mishare.activity;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.mishare.view.BatchSelectionManager;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	DownloadItemClickListener(DownloadingFragment fragment) {
		this.fragment = fragment;
	}

	private DownloadingFragment fragment;

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		BatchSelectionManager selectionManager = fragment.batchSelector;
		if (selectionManager.isActive()) {
			selectionManager.toggleSelection(position);
		}
	}
}
