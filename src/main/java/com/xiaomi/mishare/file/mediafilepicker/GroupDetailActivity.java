/*
 * Shows one media group as a grid of selectable thumbnails and returns the chosen file paths to
 * the caller. Group data comes either from the intent or from onGroupsLoaded, and the cell width
 * comes from GridLayoutListener. setupAdapter waits until both are present. Selection changes flow
 * from the adapter through GroupSelectionListener into the title and the select-all button. The
 * upload button sends the selected items' paths back with result code 200.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.BucketKey;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.common.QueryCallback;
import com.xiaomi.mishare.common.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailActivity extends Activity implements QueryCallback {
    SelectableImageAdapter adapter;
    /**
     * True while the right button selects everything; false once it clears the selection instead.
     */
    boolean selectAll = true;
    View.OnClickListener selectAllListener;
    private MediaGroupLoader allData;
    int cellWidth;
    private BucketKey bucketInfo;
    private GridView gridView;
    /**
     * Guards setupAdapter so a later layout pass or query result can't replace an adapter that
     * already exists.
     */
    private boolean initialized;

    /**
     * Runs its body once, only when the measured cellWidth is nonzero and data is present, so
     * whichever of layout or loading ends last creates the adapter. cellWidth becomes the
     * thumbnail size.
     */
    final void setupAdapter(GridView gridView) {
        if (!this.initialized && this.cellWidth != 0 && this.allData != null) {
            this.initialized = true;
            this.adapter = new SelectableImageAdapter(this.gridView, this);
            this.adapter.setThumbnailSize(this.cellWidth);
            this.adapter.setData(this.allData, this.bucketInfo);
            gridView.setAdapter(this.adapter);
            this.adapter.setSelectionListener(new GroupSelectionListener(this));
        }
    }

    /**
     * Turns the selected MediaItems into a list of paths under the "toUploadFiles" extra. A null
     * or empty list only shows a toast and leaves the screen open.
     */
    static void uploadSelected(GroupDetailActivity activity, ArrayList list) {
        if (list != null && list.size() != 0) {
            ArrayList<String> paths = new ArrayList<>(list.size());
            for (MediaItem item : (ArrayList<MediaItem>) list) {
                paths.add(item.path);
            }
            Intent intent = new Intent(activity, MediaGroupsActivity.class);
            intent.putStringArrayListExtra("toUploadFiles", paths);
            // MediaGroupsActivity.onActivityResult acts only on result code 200.
            activity.setResult(200, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.media_upload_none_selected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the right button between select-all and clear-all. For example, with 10 items: 10
     * selected flips it to clear, 0 selected flips it back, and 3 selected leaves the current
     * label and mode unchanged.
     */
    static void refreshSelectAllButton(GroupDetailActivity activity) {
        if (activity.adapter != null) {
            int size = activity.adapter.getSelectedItems().size();
            if (activity.adapter.getCount() == size) {
                activity.selectAll = false;
                ViewHelper.setRightButton(activity, R.string.file_select_all_not, activity.selectAllListener);
            } else if (size == 0) {
                activity.selectAll = true;
                ViewHelper.setRightButton(activity, R.string.file_select_all, activity.selectAllListener);
            }
        }
    }

    @Override
    public final void onGroupsLoaded(int mediaType, HashMap groups) {
        // A null or empty result is ignored, so data from the intent, if any, stays in use.
        if (groups != null && !groups.isEmpty()) {
            this.allData = new MediaGroupLoader(mediaType, groups);
            setupAdapter(this.gridView);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.media_group_detail_gridview);
        // The intent may carry no data. The adapter then waits for onGroupsLoaded to supply it.
        this.allData = (MediaGroupLoader) getIntent().getSerializableExtra("all_data");
        this.bucketInfo = (BucketKey) getIntent().getSerializableExtra("bucket_info");
        // Without the extra, the root-volume label is used.
        boolean rootVolume = getIntent().getBooleanExtra("rootVolume", true);
        this.gridView = (GridView) findViewById(R.id.grid_view);
        Helper.addGlobalLayoutListener(this.gridView, new GridLayoutListener(this, this.gridView));
        findViewById(R.id.upload_images_files).setOnClickListener(new UploadClickListener(this));
        if (rootVolume) {
            ((Button) findViewById(R.id.upload_images_files)).setText(R.string.file_upload_files);
        } else {
            ((Button) findViewById(R.id.upload_images_files)).setText(R.string.file_upload_files_disk);
        }
        ViewHelper.setTitle(this, R.string.media_select_items);
        this.selectAllListener = new SelectAllClickListener(this);
        // The button starts in select-all mode, which matches the initial selectAll value of true.
        ViewHelper.setRightButton(this, R.string.file_select_all, this.selectAllListener);
        findViewById(R.id.module_a_3_return_btn).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.allData != null) {
            // The loader is shut down with the screen, whether it came from the intent or from a
            // query.
            this.allData.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Helper.onPageEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        Helper.onPageStart(this, Keys.groupDetailPage);
    }
}
