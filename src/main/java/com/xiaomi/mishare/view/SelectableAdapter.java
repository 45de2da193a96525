/*
 * Adapter base for explorer lists: subclasses give each position's path and folder flag, and the
 * loaded flag records whether data has arrived.
 */
package com.xiaomi.mishare.view;

import android.widget.BaseAdapter;

public abstract class SelectableAdapter extends BaseAdapter {
    private boolean loaded = false;

    public abstract String getPath(int i);

    public abstract boolean isFolder(int i);

    protected final void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected final boolean isLoaded() {
        return this.loaded;
    }
}
