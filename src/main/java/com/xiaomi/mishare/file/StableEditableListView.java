/*
 * List variant that stays in selection mode: setting an adapter starts selection with nothing
 * picked, tapping a file toggles it, tapping a folder navigates into it, and long presses get no
 * handler.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.util.AttributeSet;

public class StableEditableListView extends EditableListView {
    public StableEditableListView(Context context) {
        super(context);
    }

    public StableEditableListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final boolean isSelectionEnabledByDefault() {
        return true;
    }

    @Override
    protected final void initItemClickListener() {
        setOnItemClickListener(new StableItemClickListener(this));
    }

    @Override
    protected final void initItemLongClickListener() {
    }
}
