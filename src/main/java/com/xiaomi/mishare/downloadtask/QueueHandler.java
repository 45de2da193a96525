/*
 * Handler for a DownloadQueue: message 100 makes it call startNext, and any other message is
 * ignored. The queue posts 100 after a success and removes it in clear.
 */
package com.xiaomi.mishare.downloadtask;

import android.os.Handler;
import android.os.Message;

final class QueueHandler extends Handler {

    private DownloadQueue owner;

    QueueHandler(DownloadQueue queue) {
        owner = queue;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            owner.startNext();
            break;
        }
    }
}
