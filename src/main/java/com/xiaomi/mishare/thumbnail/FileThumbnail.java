/*
 * Decodes a bitmap from a file path at a requested width and height through
 * CommonUtils.decodeBitmap, and gives a cache key built from the path and size. It offers no
 * preview.
 */
package com.xiaomi.mishare.thumbnail;

import android.graphics.Bitmap;

import com.xiaomi.common.android.util.CommonUtils;

import java.io.IOException;

public final class FileThumbnail implements ImageSource {
    private Bitmap cachedBitmap = null;
    private String path;
    private int width;
    private int height;

    public FileThumbnail(String path, int width, int height) {
        this(path, width, height, null);
    }

    private FileThumbnail(String path, int width, int height, Bitmap.Config config) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public final String getKey() {
        // With path /sdcard/a.jpg at 96 by 96 the key is /sdcard/a.jpg-96X96, so one file at two
        // sizes gets two keys.
        return this.path + "-" + this.width + "X" + this.height;
    }

    @Override
    public final Bitmap getThumbnail() {
        Bitmap bitmap = null;
        try {
            bitmap = CommonUtils.decodeBitmap(this.path, this.width, this.height);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public final Bitmap getPreview() {
        return null;
    }
}
