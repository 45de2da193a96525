package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

import com.xiaomi.mishare.view.ActionSheetDialog;

final class ItemClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Matches the tapped item's text against the first menu entry, ignoring case. Only that
        // entry checks for an upgrade.
        if (((ActionSheetDialog) dialogInterface).items[which].toString().equalsIgnoreCase(this.activity.menuItems[0])) {
            MainActivity.checkUpgradeVerbosely(this.activity);
        }
    }
}
