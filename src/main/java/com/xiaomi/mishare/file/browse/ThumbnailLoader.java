/*
 * Shows thumbnails in ImageViews without blocking the main thread. load tries the cache keyed by
 * path; on a miss it records a ThumbnailTask for the view in pendingViews and posts MSG_LOADING,
 * which starts the LoaderThread once and asks it to load. The thread fills loadedIcons and posts
 * MSG_LOADED back, where each pending view is retried and dropped once done; views still pending
 * trigger another round.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class for loading thumbnails.
 */
public final class ThumbnailLoader implements Handler.Callback {
    private static final int MSG_LOADING = 1;
    static final int MSG_LOADED = 2;
    /**
     * Built on the constructing thread's looper, so the loader must be created on a thread with a
     * looper, such as the main thread; both messages are handled there.
     */
    Handler handler;
    /**
     * ImageView to its latest task; keying by view means a second load for the same view replaces
     * the first.
     */
    ConcurrentHashMap pendingViews;
    /**
     * File path to IconEntry; read and written by LoaderThread too, hence the concurrent map.
     */
    ConcurrentHashMap loadedIcons;
    Context context;
    /**
     * Collapses repeated requests into one MSG_LOADING message until it is handled.
     */
    private boolean scheduled;
    private LoaderThread loaderThread;

    public ThumbnailLoader(Context context) {
        this.pendingViews = new ConcurrentHashMap();
        this.loadedIcons = new ConcurrentHashMap();
        this.context = context;
        this.handler = new Handler(this);
    }

    private void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(MSG_LOADING);
        }
    }

    /**
     * Returns true when nothing more is needed: the entry is loaded and either has no thumbnail or
     * shows it. A missing image or video entry is created; in every other case the entry is reset
     * to state 0 so the loader thread loads it again, e.g. after its soft bitmap was reclaimed.
     */
    private boolean tryLoadCached(ImageView view, String path, int mediaType) {
        IconEntry entry = (IconEntry) loadedIcons.get(path);
        if (entry == null) {
            // thumbnails only for images (3) and videos (2)
            if (mediaType == 3
                    || mediaType == 2)
            {
                entry = new SoftBitmapEntry();
            }
            if (entry == null) {
                return false;
            }
            loadedIcons.put(path, entry);
        } else if (entry.state == 2) {
            if (entry.isEmpty()) {
                return true;
            }
            if (entry.showBitmap(view)) {
                return true;
            }
        }
        entry.state = 0;
        return false;
    }

    public final void cancel(ImageView view) {
        if (pendingViews.containsKey(view)) {
            pendingViews.remove(view);
        }
    }

    public final boolean load(ImageView view, String path, int mediaType) {
        boolean loadSuccess = tryLoadCached(view, path, mediaType);
        if (loadSuccess) {
            if (pendingViews.containsKey(view)) {
                pendingViews.remove(view);
            }
        } else {
            // Creating the task runs a MediaStore query on the calling thread to find the media
            // id.
            ThumbnailTask task = new ThumbnailTask(context, path, mediaType);
            pendingViews.put(view, task);
            scheduleLoad();
        }
        return loadSuccess;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADING: {
                scheduled = false;

                if (loaderThread == null) {
                    loaderThread = new LoaderThread(this);
                    loaderThread.start();
                }
                loaderThread.requestLoad();
                return true;
            }

            case MSG_LOADED: {
                Iterator iterator = pendingViews.keySet().iterator();
                while (iterator.hasNext()) {
                    ImageView view = (ImageView) iterator.next();
                    ThumbnailTask task = (ThumbnailTask)
                            pendingViews.get(view);
                    // Removal goes through the iterator, which the concurrent map allows during
                    // iteration.
                    if (tryLoadCached(view, task.path, task.mediaType)) {
                        iterator.remove();
                    }
                }
                if (!pendingViews.isEmpty()) {
                    scheduleLoad();
                }
                return true;
            }
        }

        return false;
    }
}
