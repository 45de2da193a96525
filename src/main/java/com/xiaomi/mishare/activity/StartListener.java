/*
 * On the dialog's button click, starts the upgrade download through the activity's checker and
 * passes a new UpgradeDownloadCallback bound to the same activity.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

final class StartListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    StartListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.upgradeChecker.download(new UpgradeDownloadCallback(this.activity));
    }
}
