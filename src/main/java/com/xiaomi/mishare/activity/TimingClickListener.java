/*
 * Click listener for the timing option. It switches RemoteShutdownActivity's timing state to 2 and
 * then asks the activity to query the schedule.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class TimingClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    TimingClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        // Sets type 2 before querySchedule, so the query sees the new type.
        RemoteShutdownActivity.setTimingState(this.activity, 2);
        this.activity.querySchedule();
    }
}
