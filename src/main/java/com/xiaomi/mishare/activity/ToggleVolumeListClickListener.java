/*
 * Opens or closes the volume picker when the title is tapped, but only when volumes holds more
 * than the root volume.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class ToggleVolumeListClickListener implements View.OnClickListener
{
    private ShareActivity activity;
    
    ToggleVolumeListClickListener(ShareActivity paramShareActivity)
    {
        this.activity = paramShareActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        if (this.activity.volumes.size() > 1)
        {
            if (this.activity.volumeListLayout.getVisibility() == View.VISIBLE)
            {
                this.activity.setVolumeListVisible(false);
            }
            else
            {
                this.activity.setVolumeListVisible(true);
                // The adapter is refreshed on opening, because root browses may have changed
                // volumes since it last drew.
                this.activity.volumeAdapter.notifyDataSetChanged();
            }
        }
    }
}
