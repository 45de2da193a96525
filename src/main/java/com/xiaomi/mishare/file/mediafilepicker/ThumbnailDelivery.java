/*
 * Runnable posted to the main handler. It passes a task's item and its bitmap, which may be null,
 * to the task's listener on the main thread.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.graphics.Bitmap;

final class ThumbnailDelivery implements Runnable {
	private Bitmap bitmap;
	private ThumbnailTask task;

	ThumbnailDelivery(ThumbnailTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	public final void run() {
		this.task.callback.onThumbnailLoaded(this.task.item, this.bitmap);
	}
}
