/*
 * Dialog button listener that cancels the activity's upgradeChecker on any click;
 * UpgradeDownloadCallback attaches it as the cancel button of the install dialog.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

final class CancelUpgradeClickListener implements DialogInterface.OnClickListener{
	private MainActivity activity;
	CancelUpgradeClickListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.upgradeChecker.cancel();
	}
}
