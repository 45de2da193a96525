/*
 * Binds thumbnails to ImageViews. display serves a cache hit at once; otherwise it starts a
 * BitmapLoadTask, records it in an AsyncDrawable on the view and runs it on the shared thread
 * pool. In loadMode 2 it only shows the preview and keeps the request in an LRU of 50 views. Tasks
 * read the cache, context, fadeIn and loadMode fields directly and call back into loadBitmap.
 */
package com.xiaomi.mishare.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.xiaomi.mishare.thumbnail.ImageSource;

import java.util.HashMap;
import java.util.Map;

public final class ImageLoader {
    /**
     * Guarded by the class lock, since intern is static synchronized and HashMap is not
     * thread-safe.
     */
    private static Map internedStrings = new HashMap();
    static int runningTasks = 0;
    protected BitmapCache cache = null;
    Context context = null;
    boolean fadeIn = true;
    /**
     * Any value but 2 starts tasks. 2 only queues requests, and 3 makes tasks neither decode nor
     * show results.
     */
    int loadMode = 1;
    private LruCache pendingRequests;
    private boolean paused = false;
    private Bitmap placeholder = null;

    public ImageLoader(Context paramContext) {
        this.pendingRequests = new LruCache(50);
        this.context = paramContext.getApplicationContext();
    }

    static synchronized String intern(String input) {
        String str = null;
        if (input == null) {
            return null;
        }
        str = (String) internedStrings.get(input);
        if (str == null) {
            internedStrings.put(input, input);
            str = input;
        }
        return str;
    }

    protected final Bitmap loadBitmap(ImageSource imageSource) {
        try {
            return imageSource.getThumbnail();
        } catch (OutOfMemoryError e) {
            if (cache != null) {
                cache.clear();
            }
            return null;
        }

    }

    public final void cancelDisplay(ImageView imageView) {
        pendingRequests.remove(imageView);
    }

    static BitmapLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    public final void display(ImageSource imageSource, ImageView imageView) {
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmap(imageSource.getKey());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            pendingRequests.remove(imageView);
            return;
        }
        String key = imageSource.getKey();

        boolean shouldDownload = true;
        BitmapLoadTask loadTask = getLoadTask(imageView);
        // A task already bound to this view for the same key is left running; one for another key
        // is cancelled. A task whose request is still null keeps running, but the new
        // AsyncDrawable takes the view from it, so its result is not shown.
        if (loadTask != null) {
            ImageSource source = loadTask.request;
            if (source != null) {
                String loadingKey = source.getKey();
                if (loadingKey == null || !loadingKey.equals(key)) {
                    loadTask.cancel(true);
                } else {
                    shouldDownload = false;
                }
            }
        }

        if (shouldDownload) {
            if (loadMode == 2) {
                if (imageSource.getPreview() != null) {
                    imageView.setImageBitmap(imageSource.getPreview());
                }
                if (imageView != null && imageSource != null) {
                    pendingRequests.put(imageView, imageSource);
                }
            } else if (runningTasks < 60) {
                BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, imageView);
                if (imageSource.getPreview() != null) {
                    bitmap = imageSource.getPreview();
                }
                // Without a preview, the view's current bitmap becomes the placeholder, so the old
                // image stays until the new one arrives.
                if (bitmap == null) {
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null && (drawable instanceof BitmapDrawable)) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
                imageView.setImageDrawable(new AsyncDrawable(context.getResources(), bitmap, bitmapLoadTask));
                bitmapLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ImageSource[]{imageSource});
            }
        }
    }

    public final void setCache(BitmapCache cache) {
        this.cache = cache;
    }

}
