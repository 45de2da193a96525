/*
 * Runs posted dialog messages on the main looper, so button listeners and dismissals run on the UI
 * thread whichever thread sent them.
 */
package com.xiaomi.mishare.view;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the button messages of MLAlertController: what -1, -2 and -3 call the button's
 * listener (msg.obj), what 1 dismisses the dialog in msg.obj.
 */
final class DialogHandler extends Handler {
    private final DialogInterface dialog;

    DialogHandler(DialogInterface dialog) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -3:
            case -2:
            case -1:
                ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialog, msg.what);
                break;
            case 1:
                ((DialogInterface) msg.obj).dismiss();
                break;
        }
    }
}
