/*
 * Starts the explorer's upload flow when the upload icon in the title bar is tapped.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class ExplorerActionClickListener implements View.OnClickListener
{
    private ShareActivity activity;
    
    ExplorerActionClickListener(ShareActivity paramShareActivity)
    {
        this.activity = paramShareActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        this.activity.fileExplorerView.startUpload();
    }
}
