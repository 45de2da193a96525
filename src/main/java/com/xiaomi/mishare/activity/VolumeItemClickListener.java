/*
 * Switches the explorer to the volume a picker row stands for, then closes the picker. The volume
 * is read from the row's tag, which VolumeListAdapter sets.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import com.xiaomi.mishare.downloadtask.MediaItem;

final class VolumeItemClickListener implements View.OnClickListener {
    private VolumeListAdapter adapter;

    VolumeItemClickListener(VolumeListAdapter paramVolumeListAdapter) {
        this.adapter = paramVolumeListAdapter;
    }

    @Override
    public final void onClick(View paramView) {
        MediaItem localMediaItem = (MediaItem) paramView.getTag();
        this.adapter.activity.showFolder(localMediaItem);
        this.adapter.activity.hideVolumeList();
    }
}
