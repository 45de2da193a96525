/*
 * Click handler for the transfers page's remove button. It ends batch selection with action 1,
 * which DownloadingFragment.onBatchDone treats as removing the selected tasks.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class DownloadBatchRemoveClickListener implements View.OnClickListener {

	private DownloadingFragment fragment;

	DownloadBatchRemoveClickListener(DownloadingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.batchSelector.finishBatch(1);
	}
}
