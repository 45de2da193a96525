/*
 * Click listener that passes the activity it was built with to RemoteShutdownActivity's static
 * lockScreen.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class LockScreenClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    LockScreenClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        // Locks the PC's screen through the activity.
        RemoteShutdownActivity.lockScreen(this.activity);
    }
}
