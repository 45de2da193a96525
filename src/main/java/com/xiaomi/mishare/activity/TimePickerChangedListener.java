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
        // (480) at 23:30 gives j 1411, so k = 480 + 1440 - 1411 = 509, shown as 8 h 29 min.
        int i = 60 * hourOfDay + minute;
        Calendar localCalendar = Calendar.getInstance();
        int j = 60 * localCalendar.get(11) + localCalendar.get(12) + 1;
        int k;
        // 选择的时间早于当前时间时按第二天计算
        if (i < j)
            k = i + 1440 - j;
        else
            k = i - j;
        int i3 = k / 60;
        int i4 = k % 60;
        StringBuilder localStringBuilder = new StringBuilder();
        if (i3 > 0)
        {
            localStringBuilder.append(i3);
            localStringBuilder.append(this.activity.getString(R.string.hour));
        }
        if (i4 > 0)
        {
            localStringBuilder.append(i4);
            localStringBuilder.append(this.activity.getString(R.string.minute));
        }
        // When the picked time equals now plus one, k is 0 and the less-than-a-minute text is
        // shown.
        if (TextUtils.isEmpty(localStringBuilder.toString()))
            localStringBuilder.append(this.activity.getString(R.string.less_one_minute));
        this.activity.timingPromptText.setText(this.activity.getString(R.string.timing_prompt, localStringBuilder.toString()));
    }
}
