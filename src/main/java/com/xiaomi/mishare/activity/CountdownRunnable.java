/*
 * Ticks the remote shutdown countdown once a second on the activity's handler. It updates the text
 * and reposts itself until the shutdown time in epoch seconds has passed, then resets the screen.
 */
package com.xiaomi.mishare.activity;

import java.util.Calendar;

final class CountdownRunnable implements Runnable
{
    private RemoteShutdownActivity activity;
    
    CountdownRunnable(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void run()
    {
        // A non-positive time means nothing is scheduled, so the loop ends without reposting.
        if (this.activity.shutdownTime > 0L)
        {
            long now = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (now > this.activity.shutdownTime)
            {
                this.activity.resetToIdle();
            }
            else
            {
                this.activity.updateCountdownText();
                this.activity.handler.postDelayed(this, 1000L);
            }
        }
    }
}
