/*
 * Callback that receives a media item together with the thumbnail made for it.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.graphics.Bitmap;

import com.xiaomi.mishare.common.MediaItem;

/**
 * Called on the main thread. The bitmap is null when no thumbnail could be made.
 */
public interface OnThumbnailLoadedListener {
	void onThumbnailLoaded(MediaItem item, Bitmap bitmap);
}
