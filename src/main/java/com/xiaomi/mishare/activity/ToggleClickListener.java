/*
 * Click handler for the volume picker: it closes the list when it is visible, and otherwise
 * refills it through populateVolumeList before showing it.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private LocalExplorerActivity activity;

    ToggleClickListener(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on an open list closes it.
        if (this.activity.volumeList.getVisibility() == View.VISIBLE) {
            this.activity.setVolumeListVisible(false);
            return;
        }
        // Refilling before showing means a newly opened list reflects the volumes loaded at that
        // moment.
        this.activity.populateVolumeList();
        this.activity.setVolumeListVisible(true);
    }
}
