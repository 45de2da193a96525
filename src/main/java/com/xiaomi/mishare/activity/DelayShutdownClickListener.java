/*
 * Schedules the remote shutdown for one minute from now through
 * RemoteShutdownActivity.scheduleShutdown.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import java.util.Calendar;

final class DelayShutdownClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    DelayShutdownClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        // The time is in seconds, not milliseconds, because CountdownRunnable compares it with the
        // clock divided by 1000.
        long shutdownTime = 60L + Calendar.getInstance().getTimeInMillis() / 1000L;
        RemoteShutdownActivity.scheduleShutdown(this.activity, shutdownTime);
    }
}
