package com.xiaomi.mishare.file.browse;

import android.widget.ImageView;

/**
 * A base class for icon entry.
 * 0 = Not Loaded; 1 = Loading; 2 = Loaded.
 */
abstract class IconEntry {
    /**
     * Written on the loader thread and read on the main thread; codes as listed above.
     */
    public int state = 0;

    public abstract void setBitmap(Object bitmap);

    public abstract boolean isEmpty();

    public abstract boolean showBitmap(ImageView view);
}
