/*
 * Click listener holding the MediaGroupsActivity it closes; the clicked view itself is not used.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.View;

final class GroupsBackClickListener implements View.OnClickListener {
	private MediaGroupsActivity activity;

	GroupsBackClickListener(MediaGroupsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Back button handler. It only finishes the activity and sets no result here.
	 */
	public final void onClick(View view) {
		this.activity.finish();
	}
}
