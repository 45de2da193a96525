/*
 * Cancel handler for the verbose upgrade progress dialog; it stops the check through the owner
 * callback's activity.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener{
	private UpgradeCheckCallback owner;
	ProgressCancelListener(UpgradeCheckCallback owner){
		this.owner = owner;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.activity.upgradeChecker.cancel();
	}
}
