// Stand-in for CommonUtils of the maker's common helper library, which is not to be had:
// only the members the app calls, written from its callers.
package com.xiaomi.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.base.image.util.ImageDecoder;
import com.xiaomi.common.library.utils.SharedPreferenceUtils;

import java.io.IOException;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Decodes the image file sampled down by powers of two to no less than width x height.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) throws IOException {
        return ImageDecoder.decode(path, width, height);
    }

    /**
     * Stores the value in the default SharedPreferences.
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferenceUtils.putLong(context, key, value);
    }
}
