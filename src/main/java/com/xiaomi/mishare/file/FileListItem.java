/*
 * One row of the file list. onFinishInflate looks up the child views and creates an image loader
 * backed by the cache named common_image_cache, so bind works only on a row inflated from its
 * layout. bind fills the row from a FileItem: checkbox visibility and state, the name, and a
 * detail line that joins the modification date with either the child count or a human-readable
 * size. The icon comes from the given FileIconResolver.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.file.browse.FileIconResolver;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.imagecache.BitmapCacheManager;
import com.xiaomi.mishare.imagecache.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileListItem extends LinearLayout {
    private ImageView iconView;
    private ImageView syncStateView;
    private TextView nameView;
    private TextView detailView;
    private CheckBox selectorBox;
    private ImageLoader imageLoader;

    public FileListItem(Context context) {
        super(context);
    }

    public FileListItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void bind(Context context, FileItem fileItem,
            FileIconResolver iconResolver, boolean inSelectionMode, boolean selectable,
            boolean selected) {
        String sizeStr;
        // The checkbox appears only on selectable rows, and never on directories while in
        // selection mode. For example, a selectable directory shows it outside selection mode but
        // hides it inside.
        if ((!inSelectionMode || !fileItem.isDirectory()) && selectable) {
            this.selectorBox.setVisibility(View.VISIBLE);
            this.selectorBox.setChecked(selected);
        } else {
            this.selectorBox.setVisibility(View.GONE);
        }
        this.nameView.setText(fileItem.getName());
        Date date = new Date(fileItem.getLastModified());
        // Only the day is shown, without a time of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (fileItem.isDirectory()) {
            sizeStr = context.getString(R.string.file_folder_children, Integer.valueOf(fileItem.getChildCount()));
        } else {
            long size = fileItem.getSize();
            // Each step divides by 1024 and moves up one unit, stopping at GB. For example, 1536
            // bytes becomes 1.5 KB, and 3221225472 bytes becomes 3 GB.
            float sizeUnit = size;
            String unit = "B";
            if (sizeUnit >= 1024) {
                sizeUnit /= 1024;
                unit = "KB";
                if (sizeUnit >= 1024) {
                    sizeUnit /= 1024;
                    unit = "MB";
                    if (sizeUnit >= 1024) {
                        sizeUnit /= 1024;
                        unit = "GB";
                    }
                }
            }
            // Byte counts print as the exact integer, such as 500B. Larger units keep at most one
            // decimal, so 1536 bytes prints 1.5KB and 2048 bytes prints 2KB.
            if (unit.equals("B")) {
                sizeStr = String.valueOf(size) + unit;
            } else {
                sizeStr = new DecimalFormat("####.#")
                        .format(sizeUnit) + unit;
            }
        }
        this.detailView.setText(dateFormat.format(date) + " | " + sizeStr);
        iconResolver.setIcon(fileItem, this.iconView);
        if (!fileItem.isExists() && !fileItem.isImage()) {
            this.imageLoader.cancelDisplay(this.iconView);
        }
        this.syncStateView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconView = (ImageView) findViewById(R.id.file_list_item_icon);
        this.syncStateView = (ImageView) findViewById(R.id.file_list_item_sync_state);
        this.nameView = (TextView) findViewById(R.id.file_list_item_name);
        this.detailView = (TextView) findViewById(R.id.file_list_item_detail);
        this.selectorBox = (CheckBox) findViewById(R.id.file_list_item_selector);
        this.imageLoader = new ImageLoader(getContext());
        this.imageLoader.setCache(BitmapCacheManager.getCache(getContext(), "common_image_cache"));
    }
}
