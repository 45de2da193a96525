/*
 * Keeps decoded bitmaps in memory under string keys, backed by an LRU cache whose limit is counted
 * in bytes. When the configuration is disabled the backing cache stays null, so clear and put do
 * nothing and getBitmap returns null.
 */
package com.xiaomi.mishare.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
    static final Bitmap.CompressFormat compressFormat;
    private LruCache lruCache;

    static {
        compressFormat = Bitmap.CompressFormat.JPEG;
    }

    public BitmapCache(Context context, String uniqueName) {
        CacheConfig config = new CacheConfig(uniqueName);
        if (config.enabled) {
            lruCache = new BitmapSizeCache(this, config.maxSize);
        }
    }

    public final Bitmap getBitmap(String key) {
        if (lruCache != null) {
            Bitmap bitmap = (Bitmap) lruCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    public final void clear() {
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }

    public final void putBitmap(String key, Bitmap value) {
        // Null keys or bitmaps are dropped here, because LruCache.put throws on a null key or
        // value.
        if (key != null && value != null && lruCache != null) {
            lruCache.put(key, value);
        }
    }

}
