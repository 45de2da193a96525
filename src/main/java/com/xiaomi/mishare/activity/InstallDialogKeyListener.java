/*
 * Key listener for an install dialog. It consumes the menu key and lets every other key, back
 * included, go on to the dialog's default handling. The activity argument is not kept.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same as MenuKeyListener: only keycode 82 is consumed, and back passes through.
 */
final class InstallDialogKeyListener implements DialogInterface.OnKeyListener {
    InstallDialogKeyListener(MainActivity mainActivity) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // consume the menu key
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
