/*
 * Backs the detail grid. It holds one group's MediaItems, a selection map, and thumbnail settings,
 * and builds cells through ViewHolder. setThumbnailSize and setData must run before the grid
 * requests views, because cells use thumbnailSize for their height and bitmaps and read items and
 * data. selectAll and ItemToggleListener change the selection and report the new count to the
 * SelectionListener. Video cells get composed overlay bitmaps; image thumbnails load through an
 * ImageLoader backed by a named bitmap cache.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.BucketKey;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.imagecache.BitmapCacheManager;
import com.xiaomi.mishare.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SelectableImageAdapter extends BaseAdapter {
    /**
     * Shared empty list used until setData, so getCount is 0 before data arrives.
     */
    private static final ArrayList EMPTY_ITEMS = new ArrayList();
    int thumbnailSize;
    final Context context;
    MediaGroupLoader data;
    ImageLoader imageLoader;
    ArrayList items = EMPTY_ITEMS;
    /**
     * Decoded lazily by the first ViewHolder that needs it, then shared by all cells.
     */
    Bitmap loadingBitmap;
    SelectionListener selectionListener;
    /**
     * Maps each MediaItem to TRUE or FALSE. Items with no entry count as unselected.
     */
    HashMap selectedMap = new HashMap();
    /**
     * Always true, and passed to bind as its loadThumbnail argument.
     */
    private boolean selectable = true;

    public SelectableImageAdapter(GridView gridView, Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        this.imageLoader.setCache(BitmapCacheManager.getCache(context, "common_image_cache"));
    }

    // Draws the video placeholder with the given overlay on top.
    static Bitmap createOverlayBitmap(SelectableImageAdapter adapter, int baseRes, int overlayRes) {
        // A square bitmap with thumbnailSize sides. The size must be positive, or createBitmap
        // throws; setupAdapter only runs once cellWidth is nonzero.
        Bitmap createBitmap = Bitmap.createBitmap(adapter.thumbnailSize, adapter.thumbnailSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable drawable = adapter.context.getResources().getDrawable(R.drawable.file_video);
        // Both drawables are stretched to the full canvas, so the overlay covers the same square
        // as the icon.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        Drawable drawable2 = adapter.context.getResources().getDrawable(overlayRes);
        drawable2.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable2.draw(canvas);
        return createBitmap;
    }

    static boolean isSelected(SelectableImageAdapter adapter, int position) {
        MediaItem item = (MediaItem) adapter.items.get(position);
        // Identity comparison works because Boolean.valueOf and Boolean.TRUE return the same
        // cached instance. A missing entry gives null, which counts as unselected.
        return adapter.selectedMap.get(item) == Boolean.TRUE;
    }

    /**
     * The order follows HashMap iteration, not grid position.
     */
    public final ArrayList getSelectedItems() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.selectedMap.entrySet()) {
            if (entry.getValue() == Boolean.TRUE) {
                arrayList.add(entry.getKey());
            }
        }
        return arrayList;
    }

    public final void setThumbnailSize(int size) {
        this.thumbnailSize = size;
    }

    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void setData(MediaGroupLoader mediaGroupLoader, BucketKey bucketKey) {
        this.data = mediaGroupLoader;
        // The item list is looked up by the bucket key, so that key must match one already in the
        // loader's groups.
        this.items = (ArrayList) mediaGroupLoader.groups.get(bucketKey);
    }

    /**
     * true puts TRUE for every item. false clears the whole map, including FALSE entries. The
     * listener fires after either change, and notifyDataSetChanged then rebinds the visible cells
     * so their masks are redrawn.
     */
    public final void selectAll(boolean select) {
        if (select) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                this.selectedMap.put(it.next(), Boolean.TRUE);
            }
        } else {
            this.selectedMap.clear();
        }
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(getSelectedItems().size());
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every id is 0. BaseAdapter reports no stable ids by default.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            // A recycled view already carries its holder in the tag, so only binding is repeated.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // The view is inflated without a parent, so the layout parameters are set explicitly
            // just below.
            view = LayoutInflater.from(this.context).inflate(R.layout.media_group_detail_gridview_item, null);
            viewHolder = new ViewHolder(this);
            view.setTag(viewHolder);
            viewHolder.itemView = view;
            // The cell fills the column width and is thumbnailSize tall.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHolder.adapter.thumbnailSize));
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.grid_icon);
            viewHolder.selectedMask = (ImageView) view.findViewById(R.id.grid_icon_selected_mask);
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // One listener serves both views, so a tap on either the thumbnail or the mask toggles
            // the item.
            ItemToggleListener itemToggleListener = new ItemToggleListener(viewHolder);
            viewHolder.thumbnail.setOnClickListener(itemToggleListener);
            viewHolder.selectedMask.setOnClickListener(itemToggleListener);
        }
        viewHolder.bind(position, this.selectable);
        return viewHolder.itemView;
    }
}
