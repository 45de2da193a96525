/*
 * Turns the time chosen in the shutdown screen's picker into an absolute shutdown time in epoch
 * seconds and schedules it.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import java.util.Calendar;

final class ScheduledTimeClickListener implements View.OnClickListener
{
    private RemoteShutdownActivity activity;
    
    ScheduledTimeClickListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        long shutdownTime;
        Calendar localCalendar = Calendar.getInstance();
        // Both times are counted in minutes since midnight, with the current time rounded up by
        // one minute.
        int nextMinute = 60 * localCalendar.get(Calendar.HOUR_OF_DAY) + localCalendar.get(Calendar.MINUTE) + 1;
        int hour = this.activity.timePicker.getCurrentHour();
        int minute = this.activity.timePicker.getCurrentMinute();
        int pickedMinute = hour * 60 + minute;
        // Picking the next minute schedules exactly 60 seconds from now rather than the start of
        // that minute, which could be only seconds away.
        if (nextMinute == pickedMinute)
        {
            shutdownTime = 60L + localCalendar.getTimeInMillis() / 1000L;
        }
        else
        {
            localCalendar.set(Calendar.HOUR_OF_DAY, hour);
            localCalendar.set(Calendar.MINUTE, minute);
            localCalendar.set(Calendar.SECOND, 0);
            localCalendar.set(Calendar.MILLISECOND, 0);
            shutdownTime = localCalendar.getTimeInMillis() / 1000L;
            // An earlier minute means tomorrow. For example, at 23:30 picking 08:00 gives 480 <
            // 1411, so today's 08:00:00 plus 86400 lands on tomorrow morning.
            if (pickedMinute < nextMinute)
                shutdownTime += 86400L;
        }
        RemoteShutdownActivity.scheduleShutdown(this.activity, shutdownTime);
    }
}
