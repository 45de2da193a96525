/*
 * Whenever its dialog is cancelled, calls cancel on the main activity's upgrade checker; it keeps
 * no state besides the activity.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private MainActivity activity;

    DialogCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.upgradeChecker.cancel();
    }
}
