/*
 * On a button click, cancels the activity's upgrade checker. When verbose is false, it also stores
 * the current time under "last_check_upgrade_time"; when verbose is true, the stored time is left
 * as it was.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

import com.xiaomi.common.android.util.CommonUtils;

final class UpgradeDismissListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private boolean verbose;

    UpgradeDismissListener(MainActivity mainActivity, boolean verbose) {
        this.activity = mainActivity;
        this.verbose = verbose;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.upgradeChecker.cancel();
        if (!this.verbose) {
            CommonUtils.putLong(this.activity, "last_check_upgrade_time", System.currentTimeMillis());
        }
    }
}
