package com.xiaomi.mishare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * recycleOnMeasure returns recycleEnabled, which starts true; callers change the answer by
 * clearing the flag.
 */
public class MLAlertController$RecycleListView extends ListView {
    boolean recycleEnabled = true;

    public MLAlertController$RecycleListView(Context context) {
        super(context);
    }

    public MLAlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLAlertController$RecycleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected boolean recycleOnMeasure() {
        return this.recycleEnabled;
    }
}
