/*
 * Cache entry holding a thumbnail through a SoftReference, so the garbage collector may reclaim it
 * under memory pressure.
 */
package com.xiaomi.mishare.file.browse;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * A class for a soft reference of image bitmap.
 */
final class SoftBitmapEntry extends IconEntry {
    private SoftReference bitmapRef;

    /**
     * Null or non-Bitmap values are ignored, leaving the entry empty.
     */
    public final void setBitmap(Object bitmap) {
        if (bitmap != null && (bitmap instanceof Bitmap)) {
            bitmapRef = new SoftReference((Bitmap) bitmap);
        }
    }

    public final boolean isEmpty() {
        return bitmapRef == null;
    }

    public final boolean showBitmap(ImageView view) {
        // A reclaimed bitmap gives false, which makes ThumbnailLoader reset the entry to state 0
        // for reloading; tryLoadCached checks isEmpty before calling this.
        Bitmap bitmap = (Bitmap) bitmapRef.get();
        if (bitmap == null) {
            return false;
        } else {
            view.setImageBitmap(bitmap);
            return true;
        }
    }
}
