/*
 * Tab click handler that moves the DownloadActivity's pager to the page position fixed at
 * construction.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class SelectClickListener implements View.OnClickListener {

	SelectClickListener(DownloadActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	private DownloadActivity activity;
	private int position;

	@Override
	public final void onClick(View view) {
		activity.pager.setCurrentItem(position);
	}
}
