/*
 * Long-press handler that enters selection mode with the pressed row already selected, and returns
 * true to report the press as handled.
 */
package com.xiaomi.mishare.file;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private EditableListView listView;

    ItemLongClickListener(EditableListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.listView.enterSelectionMode(Integer.valueOf(i));
        return true;
    }
}
