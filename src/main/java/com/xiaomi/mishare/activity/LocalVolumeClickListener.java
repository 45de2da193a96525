/*
 * Handles a tap on a storage volume entry in LocalExplorerActivity: it hides the volume list and
 * opens the tapped volume when it is not the current one, so tapping the current volume only
 * closes the list.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import com.xiaomi.mishare.file.browse.StorageVolume;

final class LocalVolumeClickListener implements View.OnClickListener {
    private LocalExplorerActivity activity;

    LocalVolumeClickListener(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onClick(View view) {
        // The volume list closes on every tap. The volume is reopened only if it differs from the
        // current one.
        this.activity.setVolumeListVisible(false);
        // The tapped view's tag must hold its StorageVolume.
        StorageVolume storageVolume = (StorageVolume) view.getTag();
        if (!storageVolume.equals(this.activity.currentVolume)) {
            this.activity.openVolume(storageVolume, true);
        }
    }
}
