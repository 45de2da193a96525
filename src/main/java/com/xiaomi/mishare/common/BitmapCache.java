/*
 * Process-wide cache of decoded bitmaps keyed by file path. Each entry is held through a
 * SoftReference, so the garbage collector may drop it under memory pressure. getBitmap only reads
 * the cache. loadBitmap reuses an entry when it is big enough, and otherwise decodes the file and
 * replaces the entry. Only map access is locked, and decoding runs outside the lock.
 */
package com.xiaomi.mishare.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xiaomi.base.image.util.ImageDecoder;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {
	/**
	 * Maps each path to a SoftReference of a CachedBitmap. A cleared reference counts as a miss.
	 */
	private HashMap cache;
	private static final BitmapCache instance = new BitmapCache();
	private static ImageSize defaultSize = new ImageSize(720, 1280);  //720P

	public BitmapCache() {
		this.cache = new HashMap();
	}

	public static BitmapCache getInstance() {
		return instance;
	}

	public final Bitmap getBitmap(String imagePath) {
		Bitmap bitmap;
		if (imagePath == null) {
			bitmap = null;
		}
		else {
			Reference reference;
			synchronized (this) {
				reference = ((Reference) this.cache.get(imagePath));
			}

			if (reference != null) {
				CachedBitmap entry = (CachedBitmap) reference.get();
				if (entry != null) {
					return entry.bitmap;
				}
			}

			bitmap = null;
		}

		return bitmap;
	}

	public final Bitmap loadBitmap(String imagePath, ImageSize requestSize) {
		Bitmap bitmap;
		if (imagePath == null) {
			bitmap = null;
		}
		else {
			if (requestSize == null) {
				// A null request falls back to the 720x1280 default.
				requestSize = BitmapCache.defaultSize;
			}

			Reference reference;
			synchronized (this) {
				reference = (Reference) this.cache.get(imagePath);
			}

			CachedBitmap entry = null;
			if (reference != null) {
				entry = (CachedBitmap) reference.get();
				if (entry != null) {
					// Example: a 120x120 request with a cached 200x150 bitmap reuses it. A 100x80
					// bitmap from a 100x80 source is also reused, because the file has nothing
					// larger to give.
					bitmap = entry.bitmap;
					// Reuse the cached bitmap if it is large enough or the source image is not larger than requested
					if (bitmap != null && (bitmap.getWidth() >= requestSize.width && bitmap.getHeight() >= requestSize.height || entry.width <= requestSize.width && entry.height <= requestSize.height)) {
						return entry.bitmap;
					}
				}
			}

			int imageWidth = 0;
			int imageHeight = 0;
			// Source dimensions come from the stale entry when there is one, which avoids a second
			// bounds read. Otherwise a bounds-only decode reads them without allocating pixels,
			// and BitmapFactory reports -1 if the file can't be read.
			if (entry != null) {
				imageWidth = entry.width;
				imageHeight = entry.height;
			}
			else {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, option);
				imageWidth = option.outWidth;
				imageHeight = option.outHeight;
			}

			try {
				bitmap = ImageDecoder.decode(imagePath, requestSize.width, requestSize.height);
				if (entry == null) {
					entry = new CachedBitmap();
				}

				// The entry keeps the size of the original file, not the decoded size, so the
				// reuse test above can tell when a larger decode would gain nothing.
				entry.bitmap = bitmap;
				entry.width = imageWidth;
				entry.height = imageHeight;
				synchronized (this) {
					// A fresh SoftReference is stored even when the old entry object is reused.
					// Concurrent calls for one path may each decode, and the later put replaces
					// the earlier one.
					this.cache.put(imagePath, new SoftReference(entry));
				}
			}
			catch (IOException e) {
				// On a decode failure this returns null and leaves the cache as it was.
				bitmap = null;
			}
		}

		return bitmap;
	}
}
