/*
 * Host hooks for batch mode: an optional action bar view, and the show, count and finish events.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.widget.BaseAdapter;

public interface BatchSelectionListener {
    View getActionBarView();

    void onBatchDone(int action, BaseAdapter adapter);

    void onBatchShown();

    void onSelectionCountChanged(int count);
}
