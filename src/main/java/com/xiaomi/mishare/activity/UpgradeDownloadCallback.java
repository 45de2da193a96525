/*
 * Reports the upgrade package download for MainActivity. It shows a toast on start and a progress
 * notification on each update. On finish it posts a notification carrying an intent to open the
 * package and shows an install dialog. A failure posts a failure notification. All notifications
 * here pass the same 1 to NotificationInfo.
 */
package com.xiaomi.mishare.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.NotificationHelper;
import com.xiaomi.mishare.common.NotificationInfo;
import com.xiaomi.mishare.update.MainThreadDownloadCallback;
import com.xiaomi.mishare.view.ActionSheetBuilder;

import java.io.File;

final class UpgradeDownloadCallback implements MainThreadDownloadCallback {
	private MainActivity activity;
	UpgradeDownloadCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDownloadStarted() {
		Toast.makeText(activity, R.string.upgrade_downloading_in_background, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onDownloadProgress(long downloaded, long size) {
		// A size of 0 would divide by zero, so no progress is shown until the size is known.
		if (size == 0) return;
		// Computed in long before narrowing, so 512 of 2048 bytes gives 25.
		int progress = (int)(downloaded * 100 / size);
		String text = activity.getString(R.string.upgrade_progress, progress);
		NotificationHelper.showNotification(
			new NotificationInfo(activity.getString(R.string.mishare_upgrade), text, 1, new Intent(), activity),
				false, false, false, activity);
	}
	
	@Override
	public final void onDownloadFinished(String fileName) {
		// This view intent carries the package-archive MIME type for the downloaded file and is
		// handed to the finish notification.
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(new File(fileName)),
	            "application/vnd.android.package-archive");
		NotificationHelper.showNotification(new NotificationInfo(
				activity.getString(R.string.upgrade_package_download_finish_title),
				activity.getString(R.string.upgrade_package_download_finish_body),
						1, intent, activity), true, false, true, activity);
		ActionSheetBuilder asb = new ActionSheetBuilder(activity);
		// Cancel goes to CancelUpgradeClickListener, which cancels the activity's upgradeChecker.
		asb.setTitle(R.string.install_dialog_title).setMessage(R.string.upgrade_download_succeeded)
			.setPositiveButton(R.string.app_install, new ConfirmClickListener(activity))
			.setNegativeButton(R.string.cancel, new CancelUpgradeClickListener(activity))
			.setCancelable(true).setOnCancelListener(new DialogCancelListener(activity))
			.setOnKeyListener(new InstallDialogKeyListener(activity)).create().show();
	}
	@Override
	public final void onDownloadFailed() {
		NotificationHelper.showNotification(new NotificationInfo(activity.getString(R.string.mishare_upgrade),
				activity.getString(R.string.app_upgrade_failed), 1, new Intent(), activity), true, false, true,
					activity);
	}
}
