/*
 * Lists the image or video groups in a two-column grid and relays the files chosen in a group back
 * to this screen's caller. onCreate starts the matching media query, passing the "Work" handler
 * and the main handler. Results arrive in onGroupsLoaded, and the grid's layout listener supplies
 * cellWidth. loadAdapter builds the adapter only once both are present. When a detail screen
 * returns code 200, its paths are forwarded in a new result and this screen finishes.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.activity.ShareActivity;
import com.xiaomi.mishare.common.HandlerManager;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.common.MediaQuery;
import com.xiaomi.mishare.common.QueryCallback;
import com.xiaomi.mishare.common.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaGroupsActivity extends Activity implements QueryCallback {
    /**
     * Set by onGroupsLoaded and shut down in onDestroy.
     */
    MediaGroupLoader allData;
    /**
     * Written from outside this class. loadAdapter waits until it is nonzero.
     */
    int cellWidth;
    private GridView gridView;
    private boolean initialized;
    private final Handler workHandler = HandlerManager.getHandler("Work");

    /**
     * Creates the adapter once, only after both the layout measure and the query result have
     * arrived. cellWidth is used as the item height.
     */
    private void loadAdapter(GridView gridView, int columnCount) {
        if (!this.initialized && this.cellWidth != 0 && this.allData != null) {
            this.initialized = true;
            MediaGroupAdapter mediaGroupAdapter = new MediaGroupAdapter(this);
            mediaGroupAdapter.setItemHeight(this.cellWidth);
            mediaGroupAdapter.setColumnCount(columnCount);
            mediaGroupAdapter.setLoader(this.allData);
            gridView.setAdapter(mediaGroupAdapter);
        }
    }

    // The groups grid always uses two columns.
    static void attachAdapter(MediaGroupsActivity activity, GridView gridView, int columnCount) {
        activity.loadAdapter(gridView, 2);
    }

    @Override
    public final void onGroupsLoaded(int mediaType, HashMap groups) {
        // Unlike the detail screen, this accepts any result, including an empty one. It becomes
        // the loader and triggers loadAdapter.
        this.allData = new MediaGroupLoader(mediaType, groups);
        loadAdapter(this.gridView, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only code 200 is handled. Any other result, such as a back press on the detail screen,
        // leaves this screen open.
        if (resultCode == 200) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("toUploadFiles");
            Intent result = new Intent(this, ShareActivity.class);
            result.putStringArrayListExtra("toUploadFiles", stringArrayListExtra);
            setResult(200, result);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.media_groups_gridview);
        // Any value other than "media_type_video", including a missing extra, selects images.
        // Media type 2 means video and 1 means image, the same codes ViewHolder checks.
        boolean isVideo = "media_type_video".equals(getIntent().getStringExtra("media_type"));
        int mediaType = isVideo ? 2 : 1;
        MediaQuery mediaQuery = new MediaQuery();
        if (mediaType == 2) {
            mediaQuery.queryVideos(this, this.workHandler, HandlerManager.getMainHandler(), this);
        } else {
            mediaQuery.queryImages(this, this.workHandler, HandlerManager.getMainHandler(), this);
        }
        boolean rootVolume = getIntent().getBooleanExtra("rootVolume", true);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // The rootVolume flag goes to the group click listener along with the activity.
        gridView.setOnItemClickListener(new GroupClickListener(this, rootVolume));
        this.gridView = gridView;
        Helper.addGlobalLayoutListener(gridView, new GroupsGridLayoutListener(this, gridView));
        ViewHelper.setTitle(this, isVideo ? R.string.media_type_videos : R.string.media_type_images);
        findViewById(R.id.module_a_2_back_btn).setOnClickListener(new GroupsBackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.allData != null) {
            // allData is null if the query never returned, so the null check skips the shutdown.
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
        Helper.onPageStart(this, Keys.mediaGroupPage);
    }
}
