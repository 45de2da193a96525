/*
 * Calls cancel on the main activity's upgrade checker whenever the dialog it listens to is
 * cancelled.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private MainActivity activity;

    CancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.upgradeChecker.cancel();
    }
}
