/*
 * Click handler for the upload menu's images entry. It dismisses the dialog first and then calls
 * onUploadImages on the listener.
 */
package com.xiaomi.mishare.activity;

import android.app.Dialog;
import android.view.View;

final class UploadImagesClickListener implements View.OnClickListener {

	private UploadMenuListener listener = null;
	private Dialog dialog = null;

	UploadImagesClickListener(Dialog dialog, UploadMenuListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		UploadMenu.dismissDialog(dialog);
		listener.onUploadImages();
	}
}
