// Stand-in for ImageDecoder of the maker's image helper library, which is not to be had:
// only the members the app calls, written from its callers.
package com.xiaomi.base.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public final class ImageDecoder {
    private ImageDecoder() {
    }

    /**
     * Decodes the image file sampled down by powers of two to no less than reqWidth x reqHeight.
     */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }
}
