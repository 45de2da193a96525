/*
 * Reports the steps of an upgrade check to the user for MainActivity. The verbose flag sets how
 * much is shown. A verbose check shows a cancellable progress dialog from start to finish and a
 * toast for each outcome, while a quiet check stays silent unless an upgrade is available.
 * Cancelling the progress dialog goes through ProgressCancelListener, which reads the activity
 * field to cancel the checker.
 */
package com.xiaomi.mishare.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.update.UpgradeCallback;
import com.xiaomi.mishare.view.ActionSheetBuilder;

final class UpgradeCheckCallback implements UpgradeCallback {
	final MainActivity activity;
	private ProgressDialog progressDialog;
	private boolean verbose;
	public UpgradeCheckCallback(MainActivity activity, boolean verbose){
		this.activity = activity;
		this.verbose = verbose;
	}
	@Override
	public final void onCheckStarted() {
		// show Progress Dialog if user need a verbose upgrade checker
    	if (verbose) {
    		progressDialog = ProgressDialog.show(activity, null, activity.getResources().getText(R.string.check_upgrading));
        	progressDialog.setCancelable(true);
        	progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        	progressDialog.show();
    	}
	}

	@Override
	public final void onCheckFinished(int errorCode, String errorText) {
		// hide Progress Dialog
		if (verbose && progressDialog != null) {
			progressDialog.dismiss();
		}
		// Code 2 opens the upgrade dialog even for a quiet check, with errorText as its message.
		// Codes 1, 3 and 4 only show a toast when verbose, and any other code does nothing.
		switch (errorCode) {
		case 1:
			if (this.verbose) {
				Toast.makeText(this.activity, R.string.is_upgrading, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// show update dialog
			if (FileUtils.isSdcardFull()) {
				Toast.makeText(this.activity, activity.getString(R.string.sdcard_is_full), Toast.LENGTH_LONG).show();
			} else if (FileUtils.isSdcardMounted() && !FileUtils.isSdcardUnavailable()) {
				new ActionSheetBuilder(this.activity).setTitle(R.string.upgrade_dialog_title).setMessage(errorText)
					.setPositiveButton(R.string.upgrade_yes, new StartListener(this.activity))
					.setNegativeButton(R.string.upgrade_no, new UpgradeDismissListener(this.activity, this.verbose)).setCancelable(true)
					.setOnCancelListener(new CancelListener(this.activity)).setOnKeyListener(new MenuKeyListener(this.activity)).create().show();
			} else {
				Toast.makeText(this.activity, activity.getString(R.string.sdcard_must_be_mounted_when_upgrade), Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			if (this.verbose) {
				Toast.makeText(this.activity, R.string.no_upgrading, Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (this.verbose) {
				Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
