/*
 * Background HandlerThread that fills ThumbnailLoader's cache: each request walks the pending
 * tasks, fetches micro thumbnails from MediaStore for entries not yet loaded, then signals the
 * loader's main-thread handler with MSG_LOADED.
 */
package com.xiaomi.mishare.file.browse;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import java.util.Iterator;

/**
 * A thread for loading thumbnails.
 */
final class LoaderThread extends HandlerThread implements Handler.Callback {
    private static final int MSG_REQUEST_LOADING = 0;
    private Handler handler;
    private ThumbnailLoader loader;

    public LoaderThread(ThumbnailLoader loader) {
        super("Thread_FileIconLoader");
        this.loader = loader;
    }

    /**
     * The handler is made on first use because getLooper waits until the thread is running;
     * ThumbnailLoader starts the thread before its first call here.
     */
    public final void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(MSG_REQUEST_LOADING);
    }

    /**
     * Sub-thread to scan and load thumbnail from MediaStore.
     */
    public final boolean handleMessage(Message msg) {
        Iterator iterator = loader.pendingViews.values().iterator();
        while (iterator.hasNext()) {
            ThumbnailTask task = (ThumbnailTask) iterator.next();
            IconEntry entry = (IconEntry) loader.loadedIcons.get(task.path);
            // Only entries in state 0 are worked on, so entries loaded or being loaded are
            // skipped, and a task whose path has no entry is ignored.
            if (entry != null && entry.state == 0) {
                Bitmap bitmap = null;
                entry.state = 1;
                // A mediaId of 0 means no MediaStore row was found; the entry is still marked 2
                // with no bitmap, so the row keeps its type icon and no further load is asked for.
                if ((task.mediaType == 3
                        || task.mediaType == 2)
                        && task.mediaId != 0)
                {
                    if (task.mediaType == 3) {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                loader.context.getContentResolver(), task.mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    } else if (task.mediaType == 2) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                loader.context.getContentResolver(), task.mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    }
                    entry.setBitmap(bitmap);
                }
                entry.state = 2;
                loader.loadedIcons.put(task.path, entry);
            }
        }
        // tell the loader on the main thread that thumbnails are ready
        loader.handler.sendEmptyMessage(ThumbnailLoader.MSG_LOADED);
        return true;
    }
}
