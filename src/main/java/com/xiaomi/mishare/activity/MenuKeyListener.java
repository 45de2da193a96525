/*
 * Makes a dialog consume the menu key on both key down and key up, and leaves every other key to
 * default handling.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements DialogInterface.OnKeyListener {
    MenuKeyListener(MainActivity mainActivity) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // consume the menu key
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
