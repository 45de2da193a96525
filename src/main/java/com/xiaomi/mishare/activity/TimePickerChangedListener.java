package com.xiaomi.mishare.activity;

import android.text.TextUtils;
import android.widget.TimePicker;

import com.xiaomi.mishare.R;

import java.util.Calendar;

final class TimePickerChangedListener implements TimePicker.OnTimeChangedListener
{
    private RemoteShutdownActivity activity;
    
    TimePickerChangedListener(RemoteShutdownActivity paramRemoteShutdownActivity)
    {
        this.activity = paramRemoteShutdownActivity;
    }
    
    @Override
    public final void onTimeChanged(TimePicker paramTimePicker, int hourOfDay, int minute)
    {
        // Times are minutes since midnight, with now rounded up one minute. Example: picked 08:00
        // (480) at 23:30 gives nextMinute 1411, so minutesLeft = 480 + 1440 - 1411 = 509, shown as 8 h 29 min.
        int pickedMinute = 60 * hourOfDay + minute;
        Calendar localCalendar = Calendar.getInstance();
        int nextMinute = 60 * localCalendar.get(Calendar.HOUR_OF_DAY) + localCalendar.get(Calendar.MINUTE) + 1;
        int minutesLeft;
        // 选择的时间早于当前时间时按第二天计算
        if (pickedMinute < nextMinute)
            minutesLeft = pickedMinute + 1440 - nextMinute;
        else
            minutesLeft = pickedMinute - nextMinute;
        int hours = minutesLeft / 60;
        int minutes = minutesLeft % 60;
        StringBuilder localStringBuilder = new StringBuilder();
        if (hours > 0)
        {
            localStringBuilder.append(hours);
            localStringBuilder.append(this.activity.getString(R.string.hour));
        }
        if (minutes > 0)
        {
            localStringBuilder.append(minutes);
            localStringBuilder.append(this.activity.getString(R.string.minute));
        }
        // When the picked time equals now plus one, minutesLeft is 0 and the less-than-a-minute text is
        // shown.
        if (TextUtils.isEmpty(localStringBuilder.toString()))
            localStringBuilder.append(this.activity.getString(R.string.less_one_minute));
        this.activity.timingPromptText.setText(this.activity.getString(R.string.timing_prompt, localStringBuilder.toString()));
    }
}
