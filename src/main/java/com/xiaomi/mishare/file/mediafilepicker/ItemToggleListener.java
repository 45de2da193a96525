/*
 * Toggles selection for the cell held by a ViewHolder when its thumbnail or mask is tapped.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.View;

final class ItemToggleListener implements View.OnClickListener {
    private ViewHolder holder;

    ItemToggleListener(ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so a recycled holder toggles the item it shows now.
        boolean selected = SelectableImageAdapter.isSelected(this.holder.adapter, this.holder.position);
        // Deselecting stores false instead of removing the entry. getSelectedItems counts only
        // entries whose value is TRUE.
        this.holder.adapter.selectedMap.put(this.holder.adapter.items.get(this.holder.position), Boolean.valueOf(!selected));
        this.holder.updateSelection(!selected);
        if (this.holder.adapter.selectionListener != null) {
            // The listener receives the new total count, not the change.
            this.holder.adapter.selectionListener.onSelectionChanged(this.holder.adapter.getSelectedItems().size());
        }
    }
}
