/*
 * Runnable that hides the volume picker and reloads the activity's storage volumes. It then checks
 * whether the current volume's path is still among them, and switches to the root volume if it is
 * not.
 */
package com.xiaomi.mishare.activity;

import java.util.Iterator;

import com.xiaomi.mishare.file.browse.StorageVolume;

final class RefreshRunnable implements Runnable {
    private MediaMountReceiver receiver;

    RefreshRunnable(MediaMountReceiver mediaMountReceiver) {
        this.receiver = mediaMountReceiver;
    }

    @Override
    public final void run() {
        this.receiver.activity.setVolumeListVisible(false);
        this.receiver.activity.loadVolumes();
        Iterator it = this.receiver.activity.volumes.iterator();
        // Falls back to the root volume when the current one is no longer listed
        boolean currentVolumeGone = true;
        while (it.hasNext()) {
            // Matching uses path equality, not object identity.
            if (((StorageVolume) it.next()).path.equals(this.receiver.activity.currentVolume.path)) {
                currentVolumeGone = false;
                break;
            }
        }
        if (currentVolumeGone) {
            this.receiver.activity.selectRootVolume();
        }
    }
}
