/*
 * Loads one item's thumbnail off the main thread. It tries the caches through the loader first,
 * then the media store image or video thumbnail, then a 120x120 decode of the file through
 * BitmapCache. Any result is stored in the loader's soft map and posted to the main thread.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.mishare.common.BitmapCache;
import com.xiaomi.mishare.common.HandlerManager;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.common.MediaQuery;

import java.lang.ref.SoftReference;

final class ThumbnailTask implements Runnable {
	private Context context;
	final OnThumbnailLoadedListener callback;
	final MediaItem item;
	private MediaGroupLoader loader;
	private int mediaType;
	private boolean useMiniKind;

	ThumbnailTask(MediaGroupLoader loader, MediaItem item, Context context, int mediaType, boolean useMiniKind, OnThumbnailLoadedListener callback) {
		this.loader = loader;
		this.item = item;
		this.context = context;
		this.mediaType = mediaType;
		this.useMiniKind = useMiniKind;
		this.callback = callback;
	}

	public final void run() {
		Bitmap bitmap = this.loader.getCachedBitmap(this.item);
		if (bitmap == null) {
			bitmap = MediaQuery.createThumbnail(this.context, this.mediaType, this.item, this.useMiniKind);
			if (bitmap == null) {
				bitmap = BitmapCache.getInstance().loadBitmap(this.item.path, MediaGroupLoader.THUMBNAIL_SIZE);
			}

			// Bitmaps from either source are stored under the item, so the next getCachedBitmap
			// finds them here even if BitmapCache has dropped its entry.
			if (bitmap != null) {
				this.loader.initCache();
				this.loader.bitmapCache.put(this.item, new SoftReference(bitmap));
			}
		}

		// The delivery is posted even when every step failed, so listeners receive null and must
		// handle it.
		HandlerManager.getMainHandler().post(new ThumbnailDelivery(this, bitmap));
	}
}
