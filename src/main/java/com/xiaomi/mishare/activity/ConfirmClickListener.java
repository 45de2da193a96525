/*
 * On the dialog's button click, tells the activity's upgrade checker to install, then clears the
 * notification with id 1 through NotificationHelper, using the activity as context.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

import com.xiaomi.mishare.common.NotificationHelper;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ConfirmClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.upgradeChecker.install();
        NotificationHelper.cancelNotification(this.activity, 1);
    }
}
