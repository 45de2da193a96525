/*
 * Applies an asynchronously loaded video thumbnail only if the holder still shows that item. A
 * holder recycled for another item ignores the late result.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.graphics.Bitmap;

import com.xiaomi.mishare.common.MediaItem;

final class ThumbnailCallback implements OnThumbnailLoadedListener {
    private ViewHolder holder;

    ThumbnailCallback(ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onThumbnailLoaded(MediaItem mediaItem, Bitmap bitmap) {
        if (mediaItem.equals(this.holder.item)) {
            this.holder.thumbnail.setImageBitmap(bitmap);
        }
    }
}
