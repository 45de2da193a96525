/*
 * Lets the user browse local storage volumes, select files and queue them for upload, then returns
 * to the caller with a result. The listener and callback classes share state with the activity
 * through its package-private fields. openPath, openVolume and goUp start asynchronous loads whose
 * callbacks refill files, update the path gallery and hide the refresh progress. Finishing through
 * saveAndFinish stores the current directory under "last_upload_directory", and the next start
 * reopens it if it lies under a known volume. A media mount receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.xiaomi.mishare.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.file.EditableListListener;
import com.xiaomi.mishare.file.EditableListView;
import com.xiaomi.mishare.file.FileActionBar;
import com.xiaomi.mishare.file.FileActionController;
import com.xiaomi.mishare.file.FilePathGallery;
import com.xiaomi.mishare.file.PathClickListener;
import com.xiaomi.mishare.file.adapter.FileListAdapter;
import com.xiaomi.mishare.file.browse.FileBrowser;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.file.browse.FileListLoader;
import com.xiaomi.mishare.file.browse.MediaFileLoader;
import com.xiaomi.mishare.file.browse.StorageVolume;
import com.xiaomi.mishare.file.browse.StorageVolumeManager;
import com.xiaomi.mishare.common.Keys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalExplorerActivity extends Activity implements EditableListListener, PathClickListener {
    EditableListView listView;
    FilePathGallery pathGallery;
    View emptyView;
    /**
     * After loadVolumes this holds at least one volume.
     */
    List volumes;
    LinearLayout volumeList;
    /**
     * Null until a volume is opened; after a refreshed open it changes only when
     * VolumeLoadCallback runs.
     */
    StorageVolume currentVolume;
    FileBrowser fileLoader;
    /**
     * Backing list of the adapter; callbacks clear and refill it in place so the adapter keeps the
     * same list.
     */
    List files = new ArrayList();
    FileListAdapter adapter;
    private Context context;
    private View uploadButton;
    private ImageView volumeExpandIcon;
    private ProgressBar refreshProgress;
    /**
     * One listener serves every volume row; it finds the volume through the row's tag.
     */
    View.OnClickListener volumeClickListener = new LocalVolumeClickListener(this);
    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

    /**
     * The cancel, back and upload paths shown here all finish through this method, so the
     * directory is remembered. commit writes synchronously before finish runs.
     */
    final void saveAndFinish(int resultCode, Intent intent) {
        String currentPath = this.fileLoader.getCurrentPath();
        PreferenceManager.getDefaultSharedPreferences(MiShareApplication.getInstance().getApplicationContext()).edit().putString("last_upload_directory", currentPath).commit();
        setResult(resultCode, intent);
        finish();
    }

    /**
     * With refresh true, currentVolume is switched only when the load callback runs, so the old
     * volume stays current until then. With refresh false it is set at once and the load gets no
     * callback, for a caller that loads its own directory next, as onCreate does.
     */
    final void openVolume(StorageVolume storageVolume, boolean refresh) {
        if (refresh) {
            setRefreshing(true);
            this.fileLoader.setPath(storageVolume.path, new VolumeLoadCallback(this, storageVolume));
            return;
        }
        this.currentVolume = storageVolume;
        this.fileLoader.setPath(storageVolume.path, null);
    }

    /**
     * When the manager reports no volumes, falls back to one removable volume at the external
     * storage directory, so volumes.get(0) is always valid. The expand icon is shown only for two
     * or more volumes.
     */
    final void loadVolumes() {
        this.volumes = StorageVolumeManager.getInstance().getVolumes();
        if (this.volumes == null || this.volumes.isEmpty()) {
            StorageVolume storageVolume = new StorageVolume();
            storageVolume.path = Environment.getExternalStorageDirectory().getAbsolutePath();
            storageVolume.removable = true;
            this.volumes = new ArrayList(1);
            this.volumes.add(storageVolume);
        }
        if (this.volumes.size() <= 1) {
            this.volumeExpandIcon.setVisibility(View.GONE);
        } else {
            this.volumeExpandIcon.setVisibility(View.VISIBLE);
        }
    }

    final void setRefreshing(boolean refreshing) {
        if (refreshing) {
            this.refreshProgress.setVisibility(View.VISIBLE);
        } else {
            this.refreshProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the first removable volume, otherwise the first listed one.
     */
    final void selectRootVolume() {
        StorageVolume storageVolume = null;
        Iterator it = this.volumes.iterator();
        while (it.hasNext()) {
            StorageVolume candidate = (StorageVolume) it.next();
            if (candidate.removable) {
                storageVolume = candidate;
                break;
            }
        }
        if (storageVolume != null) {
            openVolume(storageVolume, true);
        } else {
            openVolume((StorageVolume) this.volumes.get(0), true);
        }
    }

    private void openPath(String path) {
        setRefreshing(true);
        this.fileLoader.enterDirectory(path, new ListRefreshCallback(this));
    }

    final void setVolumeListVisible(boolean visible) {
        if (visible) {
            this.volumeExpandIcon.setImageResource(R.drawable.file_volume_expand_up);
            this.volumeList.setVisibility(View.VISIBLE);
            return;
        }
        this.volumeExpandIcon.setImageResource(R.drawable.file_volume_expand_down);
        this.volumeList.setVisibility(View.GONE);
    }

    /**
     * Needs currentVolume to be set. The label chosen for each case matches the labels
     * populateVolumeList gives the rows.
     */
    final String getVolumeName() {
        if (this.currentVolume.removable) {
            return getString(R.string.file_volume_local_internal);
        }
        return getString(R.string.file_volume_local_external);
    }

    /**
     * Maps each selected position to the adapter item at that position, in the order the selection
     * manager iterates them.
     */
    final List getSelectedFiles() {
        List arrayList = new ArrayList();
        Iterator it = this.listView.getSelectionManager().getSelectedPositions().iterator();
        while (it.hasNext()) {
            arrayList.add(this.adapter.getItem(((Integer) it.next()).intValue()));
        }
        return arrayList;
    }

    /**
     * Rebuilds every row on each call. Each row carries its volume as its tag for the shared click
     * listener, and its unmount control is hidden.
     */
    final void populateVolumeList() {
        this.volumeList.removeAllViews();
        for (StorageVolume storageVolume : (List<StorageVolume>) this.volumes) {
            LinearLayout container = this.volumeList;
            View view = LayoutInflater.from(this).inflate(R.layout.file_volume_item, null);
            if (storageVolume.removable) {
                ((ImageView) view.findViewById(R.id.file_volume_item_icon)).setImageResource(R.drawable.file_volume_internal);
                ((TextView) view.findViewById(R.id.file_volume_item_name)).setText(R.string.file_volume_local_internal);
            } else {
                ((ImageView) view.findViewById(R.id.file_volume_item_icon)).setImageResource(R.drawable.file_volume_external);
                ((TextView) view.findViewById(R.id.file_volume_item_name)).setText(R.string.file_volume_local_external);
            }
            view.findViewById(R.id.file_volume_item_unmount).setVisibility(View.GONE);
            view.setTag(storageVolume);
            view.setOnClickListener(this.volumeClickListener);
            container.addView(view);
        }
    }

    @Override
    public final void onSelectionCleared() {
        // Clearing the selection leaves the screen with a cancelled result.
        saveAndFinish(RESULT_CANCELED, null);
    }

    @Override
    public final void onPathSelected(String path) {
        // Reverses the load callbacks' display form: the volume name followed by /DCIM becomes the
        // current volume's path plus /DCIM. If the result equals the current path, nothing is
        // reloaded.
        if (path.startsWith(getVolumeName())) {
            path = this.currentVolume.path + path.substring(getVolumeName().length());
        }
        if (!path.equals(this.fileLoader.getCurrentPath())) {
            openPath(path);
        }
    }

    @Override
    public final void onSelectAllChanged(boolean enabled) {
        this.uploadButton.setEnabled(enabled);
    }

    @Override
    public final void onPathNavigate(String path) {
        this.fileLoader.enterChild(path, new FileListCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open volume list. Before any volume is opened, or at the volume
        // root, it leaves with a cancelled result; otherwise it goes up one directory
        // asynchronously.
        if (this.volumeList.getVisibility() == View.VISIBLE) {
            setVolumeListVisible(false);
        } else if (this.currentVolume == null || this.fileLoader.isAtRoot()) {
            saveAndFinish(RESULT_CANCELED, null);
        } else {
            setRefreshing(true);
            this.fileLoader.goUp(new GoUpCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View uploadText;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_local_explorer_activity);
        this.context = this;
        FileActionBar actionBar = (FileActionBar) findViewById(R.id.file_action_bar);
        actionBar.findViews();
        this.volumeExpandIcon = (ImageView) findViewById(R.id.file_local_volume_expand);
        this.volumeExpandIcon.setOnClickListener(new ToggleClickListener(this));
        this.volumeList = (LinearLayout) findViewById(R.id.file_local_volume_list);
        this.volumeList.setOnClickListener(new EmptyClickListener(this));
        this.pathGallery = (FilePathGallery) findViewById(R.id.file_path_gallery);
        this.pathGallery.setPathListener(this);
        this.refreshProgress = (ProgressBar) findViewById(R.id.file_local_refresh_progress);
        this.listView = (EditableListView) findViewById(R.id.file_local_list_view);
        this.listView.setListener(this);
        this.listView.setController(new FileActionController(actionBar, null));
        this.adapter = new FileListAdapter(this.context, this.files);
        this.listView.setAdapter(this.adapter);
        this.emptyView = findViewById(R.id.common_white_empty_view);
        ((TextView) this.emptyView.findViewById(R.id.common_white_empty_text)).setText(R.string.file_empty_message);
        // The "rootVolume" extra defaults to true and only picks the upload label text.
        if (getIntent().getBooleanExtra("rootVolume", true)) {
            uploadText = findViewById(R.id.file_local_upload_text);
            ((TextView) uploadText).setText(R.string.file_upload_files);
        } else {
            uploadText = findViewById(R.id.file_local_upload_text);
            ((TextView) uploadText).setText(R.string.file_upload_files_disk);
        }
        this.uploadButton = findViewById(R.id.file_local_upload);
        this.uploadButton.setOnClickListener(new UploadClickListener(this));
        MediaFileLoader mediaFileLoader = new MediaFileLoader(this);
        mediaFileLoader.setCategory(5);
        // The loader must exist before loadVolumes and the openVolume or openPath calls below use
        // it.
        this.fileLoader = new FileListLoader(this, mediaFileLoader);
        loadVolumes();
        // An empty stored directory skips the restore. Otherwise the first volume whose path
        // prefixes it is made current without a callback, and the stored directory itself is
        // loaded.
        String lastDirectory = PreferenceManager.getDefaultSharedPreferences(MiShareApplication.getInstance().getApplicationContext()).getString("last_upload_directory", "");
        if (!TextUtils.isEmpty(lastDirectory)) {
            Iterator it = this.volumes.iterator();
            while (it.hasNext()) {
                StorageVolume storageVolume = (StorageVolume) it.next();
                if (lastDirectory.startsWith(storageVolume.path)) {
                    openVolume(storageVolume, false);
                    openPath(lastDirectory);
                    break;
                }
            }
        }
        // When nothing was restored, a volume root is opened instead.
        if (this.currentVolume == null) {
            selectRootVolume();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media mount broadcasts carry a file-scheme data URI, so without this scheme the filter
        // would match none of them.
        intentFilter.addDataScheme("file");
        registerReceiver(this.mediaReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.mediaReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with Helper.onPageStart in onResume.
        Helper.onPageEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        Helper.onPageStart(this, Keys.localExplorerPage);
    }
}
