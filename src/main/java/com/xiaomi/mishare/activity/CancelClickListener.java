/*
 * Click handler that cancels the dialog it was built with; UploadMenu attaches it to the menu's
 * cancel entry.
 */
package com.xiaomi.mishare.activity;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private Dialog dialog = null;

	CancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
