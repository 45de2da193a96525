/*
 * Closes the volume picker and shows the explorer again when the shaded area around the picker is
 * tapped.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class HideVolumeListClickListener implements View.OnClickListener
{
    private ShareActivity activity;
    
    HideVolumeListClickListener(ShareActivity paramShareActivity)
    {
        this.activity = paramShareActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        this.activity.setVolumeListVisible(false);
    }
}
