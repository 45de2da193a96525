/*
 * Sizes each LRU entry by its bitmap's byte count, so the cache limit counts bytes. Below API 12
 * it multiplies row bytes by height: 400 bytes per row times 100 rows gives 40,000.
 */
package com.xiaomi.mishare.imagecache;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

final class BitmapSizeCache extends LruCache {

    BitmapSizeCache(BitmapCache cache, int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (bitmap == null)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            return bitmap.getByteCount();
        else
            return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
