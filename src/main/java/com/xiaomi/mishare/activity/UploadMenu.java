/*
 * Two separate roles share this class. The static showUploadMenu builds a full-screen transparent
 * dialog that closes when touched outside. Its images, video and others entries each dismiss the
 * dialog and call the matching UploadMenuListener method, and its cancel entry cancels it. An
 * instance listens for pager page changes on a DownloadActivity. When the page really changes, it
 * tells the old page it is hidden and the new one it is shown, then updates the tab.
 */
package com.xiaomi.mishare.activity;

import android.app.Dialog;
import android.content.Context;

public class UploadMenu implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private DownloadActivity activity;

	public static void showUploadMenu(Context context, UploadMenuListener listener) {
		Dialog dialog = new Dialog(context, com.xiaomi.mishare.R.style.dialog_fullscreen_transparent);
		dialog.setContentView(com.xiaomi.mishare.R.layout.file_upload_menu);
		dialog.setCanceledOnTouchOutside(true);
		(dialog.findViewById(com.xiaomi.mishare.R.id.upload_images)).setOnClickListener(new UploadImagesClickListener(dialog,
				listener));
		(dialog.findViewById(com.xiaomi.mishare.R.id.upload_video)).setOnClickListener(new UploadVideoClickListener(dialog,
				listener));
		(dialog.findViewById(com.xiaomi.mishare.R.id.upload_others)).setOnClickListener(new UploadOthersClickListener(dialog,
				listener));
		(dialog.findViewById(com.xiaomi.mishare.R.id.cancel)).setOnClickListener(new CancelClickListener(dialog));
		dialog.show();
	}

	private UploadMenu(DownloadActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored. It only gives this package-visible constructor a different
	 * signature from the private one.
	 */
	UploadMenu(DownloadActivity activity, byte unused) {
		this(activity);
	}

	// Dismisses the dialog, ignoring failures such as an already detached window.
	static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onPageSelected(int pos) {
		// Reselecting the current page does nothing. The old page is looked up by currentIndex
		// before selectTab runs, so onHidden reaches the page being left.
		if (pos == activity.currentIndex) {
			return;
		} else {
			((AbstractPageFragment)activity.pages.get(activity.currentIndex)).onHidden();
			((AbstractPageFragment)activity.pages.get(pos)).onShown();
			activity.selectTab(pos, true);
			return;
		}
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
