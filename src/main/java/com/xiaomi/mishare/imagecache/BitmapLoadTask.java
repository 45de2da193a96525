/*
 * Loads one thumbnail on a background thread and shows it only if the ImageView still points to
 * this task. ImageLoader wraps the task in an AsyncDrawable on the view and then runs it.
 * doInBackground checks the shared cache, decodes through the loader on a miss, and stores the
 * result. onPostExecute then sets the bitmap. The static running-task count rises in onPreExecute
 * and falls in onPostExecute or onCancelled.
 */
package com.xiaomi.mishare.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xiaomi.mishare.thumbnail.ImageSource;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask {
    private final WeakReference imageViewRef;
    private ImageLoader loader;
    /**
     * Set only once doInBackground starts, so ImageLoader.display sees null while the task is
     * still queued.
     */
    ImageSource request;

    public BitmapLoadTask(ImageLoader imageLoader, ImageView imageView) {
        loader = imageLoader;
        imageViewRef = new WeakReference(imageView);
    }

    private Bitmap loadBitmap(ImageSource sources[]) {
        ImageSource source = sources[0];
        request = source;
        // Interning maps equal keys to one String object. Locking on it makes tasks for the same
        // image run one after another, and the later one finds the bitmap the earlier one cached.
        String key = ImageLoader.intern(request.getKey());
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = null;
        synchronized (key) {
            if (loader.cache != null) {
                bitmap = loader.cache.getBitmap(request.getKey());
            }
            // Skips decoding if the task was cancelled, if its view now belongs to another task,
            // or if loadMode is 3.
            if (bitmap == null && !isCancelled() && getImageView() != null && loader.loadMode != 3) {
                bitmap = loader.loadBitmap(request);
            }
            if (bitmap != null && loader.cache != null) {
                loader.cache.putBitmap(request.getKey(), bitmap);
            }
            return bitmap;
        }
    }

    private ImageView getImageView() {
        ImageView imageView = (ImageView) imageViewRef.get();
        BitmapLoadTask loadTask = ImageLoader.getLoadTask(imageView);
        if (this != loadTask) {
            imageView = null;
        }
        return imageView;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        return loadBitmap((ImageSource[]) aobj);
    }

    @Override
    protected final void onCancelled(Object obj) {
        ImageLoader.runningTasks--;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        ImageLoader.runningTasks--;
        if (isCancelled() || loader.loadMode == 3) {
            bitmap = null;
        }
        ImageView imageView = getImageView();
        if (bitmap != null && imageView != null) {
            ImageSource imageSource = request;
            if (loader.fadeIn) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(loader.context.getResources(), bitmap);
                TransitionDrawable transitiondrawable = new TransitionDrawable((new Drawable[]{
                        new ColorDrawable(0x106000d), bitmapDrawable
                }));
                // With cross-fade off, the color layer stays drawn while the bitmap fades in over
                // it for 200 ms.
                transitiondrawable.setCrossFadeEnabled(false);
                imageView.setImageDrawable(transitiondrawable);
                transitiondrawable.startTransition(200);
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ImageLoader.runningTasks++;
    }


}
