/*
 * Holds one grid cell's views and binds them to an item position. bind shows a cached bitmap or
 * the shared loading bitmap, draws the selection mask, and can start a thumbnail load: videos go
 * through the MediaGroupLoader with a ThumbnailCallback, and images go through the adapter's
 * ImageLoader into the thumbnail view. updateSelection picks the mask. For videos it uses a
 * composed icon-plus-overlay bitmap; for other media it uses a plain drawable.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.thumbnail.FileThumbnail;

final class ViewHolder {
    final SelectableImageAdapter adapter;
    /**
     * The composed video masks are cached per holder, at most one for each state.
     */
    private Bitmap checkedBitmap = null;
    View itemView;
    MediaItem item;
    /**
     * Stays -1 until the first bind. ItemToggleListener reads it when a cell is clicked.
     */
    int position = -1;
    private Bitmap uncheckedBitmap = null;
    ImageView selectedMask;
    ImageView thumbnail;

    ViewHolder(SelectableImageAdapter selectableImageAdapter) {
        this.adapter = selectableImageAdapter;
    }

    final void updateSelection(boolean selected) {
        int resId = R.drawable.file_selected_ok;
        // Media type 2 means video; those cells get composed bitmaps instead of plain drawables.
        if (this.adapter.data.getMediaType() == 2) {
            ImageView imageView = this.selectedMask;
            // Each bitmap is built the first time that state is needed, so a holder toggled both
            // ways composes two bitmaps and then reuses them.
            if (selected && this.checkedBitmap == null) {
                this.checkedBitmap = SelectableImageAdapter.createOverlayBitmap(this.adapter, R.drawable.file_video, R.drawable.file_selected_ok);
            } else if (!selected && this.uncheckedBitmap == null) {
                this.uncheckedBitmap = SelectableImageAdapter.createOverlayBitmap(this.adapter, R.drawable.file_video, R.drawable.file_selected_no);
            }
            imageView.setImageBitmap(selected ? this.checkedBitmap : this.uncheckedBitmap);
            return;
        }
        ImageView imageView = this.selectedMask;
        if (!selected) {
            resId = R.drawable.file_selected_no;
        }
        imageView.setImageResource(resId);
    }

    public final void bind(int position, boolean loadThumbnail) {
        this.position = position;
        // The item is recorded so ThumbnailCallback can reject results meant for an earlier
        // binding.
        this.item = (MediaItem) this.adapter.items.get(position);
        Bitmap cachedBitmap = this.adapter.data.getCachedBitmap(this.item);
        if (cachedBitmap != null) {
            this.thumbnail.setImageBitmap(cachedBitmap);
        } else {
            // The loading placeholder is decoded once and stored on the adapter for every cell.
            if (this.adapter.loadingBitmap == null) {
                this.adapter.loadingBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), R.drawable.file_loading);
            }
            this.thumbnail.setImageBitmap(this.adapter.loadingBitmap);
        }
        // The mask is redrawn on every bind because a recycled holder may show a different item's
        // selection.
        updateSelection(SelectableImageAdapter.isSelected(this.adapter, position));
        // With loadThumbnail false only the cached bitmap or the placeholder shows; no load starts.
        if (loadThumbnail) {
            if (this.adapter.data.getMediaType() == 2) {
                // The ThumbnailCallback sets the bitmap only if this holder still shows this item
                // when the load finishes.
                this.adapter.data.loadBitmap(this.adapter.context, 2, this.item, true, new ThumbnailCallback(this));
            } else {
                // Requests a thumbnail of the item's file sized to the square cell.
                this.adapter.imageLoader.display(new FileThumbnail(this.item.path, this.adapter.thumbnailSize, this.adapter.thumbnailSize), this.thumbnail);
            }
        }
    }
}
