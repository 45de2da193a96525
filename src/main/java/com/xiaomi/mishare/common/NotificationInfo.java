package com.xiaomi.mishare.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class NotificationInfo {
	public PendingIntent contentIntent;
	public int flags;
	public int id;
	public CharSequence text;
	public CharSequence title;

	/**
	 * The id is always 1, so these notifications share one slot and replace each other. With
	 * FLAG_UPDATE_CURRENT a pending intent with request code 1 gets its extras replaced.
	 */
	public NotificationInfo(CharSequence title, CharSequence text, int id, Intent intent, Context context) {
		this.title = title;
		this.text = text;
		this.id = 1;
		this.contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.flags = Notification.FLAG_AUTO_CANCEL;//表示这种通知只能由用户
						//点击了才消失，或者调用了NotificationManager.cancel()函数才消失。
	}
}
