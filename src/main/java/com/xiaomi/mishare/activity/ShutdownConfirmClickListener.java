package com.xiaomi.mishare.activity;

import android.view.View;

final class ShutdownConfirmClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    ShutdownConfirmClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        // Cancels the scheduled shutdown through the activity.
        RemoteShutdownActivity.cancelShutdown(this.activity);
    }
}
