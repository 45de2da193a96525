/*
 * Routes a dialog button click to the message stored for that button on MLAlertController, then,
 * when showTitle is set, sends message 1 with the dialog to the controller's handler.
 */
package com.xiaomi.mishare.view;

import android.os.Message;
import android.view.View;

final class AlertButtonClickListener implements View.OnClickListener {
    private MLAlertController controller;

    AlertButtonClickListener(MLAlertController controller) {
        this.controller = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Message.obtain copies the stored message, so the same template can be sent again on the
        // next click; a button without a message sends nothing.
        Message m = null;
        if (view == this.controller.positiveButton && this.controller.positiveMessage != null) {
            m = Message.obtain(this.controller.positiveMessage);
        } else if (view == this.controller.negativeButton && this.controller.negativeMessage != null) {
            m = Message.obtain(this.controller.negativeMessage);
        } else if (view == this.controller.neutralButton && this.controller.neutralMessage != null) {
            m = Message.obtain(this.controller.neutralMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        // Runs whether or not a button message was sent.
        if (this.controller.showTitle) {
            this.controller.handler.obtainMessage(1, this.controller.dialog).sendToTarget();
        }
    }
}
