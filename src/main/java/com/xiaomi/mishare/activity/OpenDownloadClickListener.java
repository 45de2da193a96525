/*
 * Opens DownloadActivity when the download icon in ShareActivity's title bar is tapped, using that
 * activity as the intent's context.
 */
package com.xiaomi.mishare.activity;

import android.content.Intent;
import android.view.View;

final class OpenDownloadClickListener implements View.OnClickListener
{
    private ShareActivity activity;
    
    OpenDownloadClickListener(ShareActivity paramShareActivity)
    {
        this.activity = paramShareActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        this.activity.startActivity(new Intent(this.activity, DownloadActivity.class));
    }
}
