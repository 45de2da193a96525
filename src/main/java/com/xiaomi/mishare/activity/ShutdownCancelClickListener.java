/*
 * Click listener that passes the activity it was built with to RemoteShutdownActivity's static
 * cancelShutdown.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class ShutdownCancelClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    ShutdownCancelClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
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
