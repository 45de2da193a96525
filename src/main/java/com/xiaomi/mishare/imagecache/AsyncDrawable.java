/*
 * Shows a placeholder bitmap in an ImageView while remembering which load task owns that view.
 */
package com.xiaomi.mishare.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable does not keep a finished task alive, and getTask returns null once the
     * task is collected.
     */
    private final WeakReference taskRef;

    public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask bitmapLoadTask) {
        super(resources, bitmap);
        taskRef = new WeakReference(bitmapLoadTask);
    }

    public final BitmapLoadTask getTask() {
        return (BitmapLoadTask) taskRef.get();
    }
}
