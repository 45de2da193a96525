/*
 * Receives the bitmap for one fixed slot of a MediaGroupView, stores it there and counts it; once
 * every slot is accounted for, it invalidates the view so the next draw shows the images.
 */
package com.xiaomi.mishare.mediagroup;

import android.graphics.Bitmap;

import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.file.mediafilepicker.OnThumbnailLoadedListener;

final class ThumbnailListener implements OnThumbnailLoadedListener {
    private MediaGroupView view;
    private int index;

    ThumbnailListener(MediaGroupView group, int thumbnailIndex) {
        this.view = group;
        this.index = thumbnailIndex;
    }

    @Override
    public final void onThumbnailLoaded(MediaItem item, Bitmap image) {
        this.view.thumbnails[this.index] = image;
        ++this.view.loadedCount;
        if (this.view.allThumbnailsLoaded()) {
            this.view.invalidate();
        }

    }
}
