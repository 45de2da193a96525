/*
 * Click handler for the upload menu's others entry. It dismisses the dialog first and then calls
 * onUploadOthers on the listener.
 */
package com.xiaomi.mishare.activity;

import android.app.Dialog;
import android.view.View;

final class UploadOthersClickListener implements View.OnClickListener {

	private UploadMenuListener listener = null;
	private Dialog dialog = null;

	UploadOthersClickListener(Dialog dialog, UploadMenuListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		UploadMenu.dismissDialog(dialog);
		listener.onUploadOthers();
	}
}
