/*
 * Click handler that closes the DownloadActivity it was built with by calling finish.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	FinishClickListener(DownloadActivity activity) {
		this.activity = activity;
	}

	private DownloadActivity activity;

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
