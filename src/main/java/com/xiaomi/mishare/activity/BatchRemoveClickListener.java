/*
 * Click handler for the history page's remove button. It ends the explorer's batch mode with
 * action 1, which DownloadHistoryFragment.onBatchDone treats as deleting the selected files.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class BatchRemoveClickListener implements View.OnClickListener {

	private DownloadHistoryFragment fragment;

	BatchRemoveClickListener(DownloadHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.fileExplorerView.finishBatch(1);
	}
}
