/*
 * Gives an image's key, its thumbnail and its preview bitmap.
 */
package com.xiaomi.mishare.thumbnail;

import android.graphics.Bitmap;

public interface ImageSource {
    String getKey();

    Bitmap getThumbnail();

    Bitmap getPreview();
}
