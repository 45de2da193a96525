/*
 * Posts and cancels status bar notifications described by NotificationInfo. showNotification uses
 * Notification.Builder on API 11 and up, and the older Notification fields below that. A static
 * timestamp shared by all calls limits sound and lights to one notification per 5000 ms.
 * Notifications inside that window are still posted, only silently.
 */
package com.xiaomi.mishare.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.log.MiLog;

public final class NotificationHelper {
	/**
	 * Time in ms of the last notification that was allowed sound or lights. It starts at 0, so the
	 * first call passes.
	 */
	private static long lastNotifyTime;

	public NotificationHelper() {
	}

	/**
	 * Cancels by id. The string names the notification system service.
	 */
	public static void cancelNotification(Context context, int id) {
		((NotificationManager)context.getSystemService("notification")).cancel(id);
	}

	public static void showNotification(NotificationInfo notifyInfo, boolean playSound, boolean vibrate, boolean showLights, Context context) {
		// Ids of 0 or less are ignored and nothing is posted.
		if (notifyInfo.id > 0) {
			NotificationManager manager = (NotificationManager)context.getSystemService("notification");
			if (manager == null) {
				MiLog.verbose("showNotification() return!!!");
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setContentText(notifyInfo.text);
				builder.setContentTitle(notifyInfo.title);
				builder.setSmallIcon(R.drawable.notification_icon);
				boolean autoCancel = true;
				// This path maps FLAG_AUTO_CANCEL to setAutoCancel, and other flags are
				// not applied.
				if ((notifyInfo.flags & Notification.FLAG_AUTO_CANCEL) <= 0) {
					autoCancel = false;
				}

				builder.setAutoCancel(autoCancel);
				builder.setContentIntent(notifyInfo.contentIntent);
				long now = System.currentTimeMillis();
				// Sound and lights are DEFAULT_SOUND and DEFAULT_LIGHTS. The
				// timestamp advances only when defaults are applied.
				if ((playSound | showLights) && now - NotificationHelper.lastNotifyTime > 5000) {
					int defaults = 0;
					if (playSound) {
						defaults = Notification.DEFAULT_SOUND;
					}

					defaults |= (showLights ? Notification.DEFAULT_LIGHTS : 0);
					builder.setDefaults(defaults);
					NotificationHelper.lastNotifyTime = now;
				}

				// Posting the same id again replaces the earlier notification.
				manager.notify(notifyInfo.id, builder.getNotification());
			}
			else {
				Notification notification = new Notification();
				notification.icon = R.drawable.notification_icon;
				notification.when = System.currentTimeMillis();
				notification.setLatestEventInfo(context, notifyInfo.title, notifyInfo.text, notifyInfo.contentIntent);
				// On this path every flag of notifyInfo is ORed in, not only FLAG_AUTO_CANCEL.
				notification.flags = (notification.flags | notifyInfo.flags);
				long now = System.currentTimeMillis();
				// Unlike the builder path, this branch moves the timestamp whenever 5000 ms have
				// passed, even when sound and lights are both off.
				if (now - NotificationHelper.lastNotifyTime > 5000) {
					if (playSound) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					if (showLights) {
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}

					NotificationHelper.lastNotifyTime = now;
				}

				manager.notify(notifyInfo.id, notification);
			}
		}
	}
}
