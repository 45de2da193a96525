/*
 * Screen for browsing a remote server's shared folders, choosing files to play or download, and
 * sending local files up. The embedded FileExplorerView calls back through onFolderOpen,
 * onFolderBrowse and onFolderLoad. All three go through browseDirectory to
 * connectionManager.loadNode with a FolderBrowseCallback, which hands a FileListAdapter back to
 * the explorer. The volumes list, rootVolume, actionLabels and fileExplorerView are
 * package-visible state shared with this package's listeners and adapters, and initViews must set
 * them up before they are used. Connection events reset or restore the volume list and title bar
 * icons, and active downloads drive the download icon's animation.
 */
package com.xiaomi.mishare.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.downloadtask.BrowseCallback;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.downloadtask.ReloadListener;
import com.xiaomi.mishare.downloadtask.UploadListener;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.view.ActionSheetBuilder;
import com.xiaomi.mishare.view.FileExplorerListener;
import com.xiaomi.mishare.view.FileExplorerView;
import com.xiaomi.mishare.view.LoadResultListener;
import com.xiaomi.mishare.view.SelectableAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ShareActivity extends ConnectionStateActivity
        implements ReloadListener, UploadListener, FileExplorerListener {
    private ImageView optionLeftView;
    private ImageView optionRightView;
    private AnimationDrawable downloadAnimation;
    /**
     * Package-visible so ToggleVolumeListClickListener can read its visibility.
     */
    LinearLayout volumeListLayout = null;
    private View shadowArea = null;
    private LinearLayout titleView = null;
    ImageView titleArrow = null;
    private TextView titleText = null;
    private ListView volumeListView = null;
    /**
     * Holds the volumes shown in the picker. rootVolume is put first whenever FolderBrowseCallback
     * rebuilds the list, and onServerLost empties it.
     */
    ArrayList volumes = new ArrayList();
    VolumeListAdapter volumeAdapter = null;
    /**
     * Built on the first file click. FileActionDialogListener compares against entries 0 and 1 to
     * tell play from download, so the array exists before that listener runs.
     */
    String[] actionLabels = null;
    private String[] downloadOnlyLabels = null;
    FileExplorerView fileExplorerView;
    /**
     * Volume with id "0" created in initViews. getUploadPath and VolumeListAdapter treat id "0" as
     * this root.
     */
    MediaItem rootVolume = null;
    private Button downloadToPhoneButton;

    @Override
    final int getLayoutId() {
        return R.layout.share_activity;
    }

    /**
     * 请求浏览远程服务端的文件目录
     */
    private void browseDirectory(MediaItem item, BrowseCallback callback, boolean lazy) {
        // Only folders and volumes can be listed. A null or plain file item is ignored, and the
        // callback never fires for it.
        if (item == null || (!item.isFolder() && !item.isVolume())) {
            return;
        }

        String id = item.getId();
        MiLog.debug("browseDirectory: " + item.getTitle());
        // The lazy flag passes straight through: onFolderLoad passes true, onFolderOpen passes
        // false, and onFolderBrowse passes its isAppend value.
        connectionManager.loadNode(id, callback, lazy);
    }

    /**
     * 点击批量下载执行的操作
     */
    @Override
    public final void onBatchDone(int action, BaseAdapter adapter) {
        // 1 表示批量下载
        if (action == 1) {
            // Selected positions index into the adapter passed in, so both must describe the same
            // list. An action of 1 means batch download; other actions, such as the 0 from
            // onServerLost, only leave batch mode.
            Set selected = fileExplorerView.getSelectedPositions();
            // Each selected position is looked up in the adapter at this moment, and one download
            // is requested per item.
            for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
                Integer position = (Integer) iterator.next();
                MediaItem item = (MediaItem) adapter.getItem(position.intValue());
                downloadItem(item);
            }
        }

        // Batch mode is left for every action, including 0.
        if (fileExplorerView != null) {
            fileExplorerView.exitBatchMode();
        }
    }

    private void downloadItem(MediaItem item) {
        // A null item is skipped rather than passed to the connection manager.
        if (item != null) {
            connectionManager.downloadFile(item.getId());
        }
    }

    /**
     * 单击文件执行的操作
     */
    @Override
    public final void onFileItemClick(int position, SelectableAdapter adapter) {
        MediaItem item = (MediaItem) adapter.getItem(position);
        if (item != null) {
            // The labels are built once and kept: play, download, cancel. FileActionDialogListener
            // matches the clicked text against entries 0 and 1 of this array.
            if (actionLabels == null) {
                actionLabels = new String[] {
                        getString(R.string.play),
                        getString(R.string.download_to_phone), getString(R.string.cancel)
                };
            }
            // downloadOnlyLabels copies entries 1 and 2 (download and cancel) and leaves out play.
            // Its length of 2 sets how many entries are copied.
            if (downloadOnlyLabels == null) {
                downloadOnlyLabels = new String[2];
                System.arraycopy(actionLabels, 1, downloadOnlyLabels, 0,
                        downloadOnlyLabels.length);
            }
            String mime = FileUtils.getMimeType(item.getEscapedTitle(), false);

            boolean isDownloadable = !TextUtils.isEmpty(mime) && !TextUtils.equals(mime, "*/*");

            new ActionSheetBuilder(this).setItems(isDownloadable ? actionLabels : downloadOnlyLabels,
                    new FileActionDialogListener(this, item)).show();
        }
    }

    /**
     * 打开文件夹执行的操作
     */
    @Override
    public final void onFolderOpen(int position, SelectableAdapter adapter,
            LoadResultListener callback) {
        MediaItem parent;
        // A null adapter means the explorer has no list yet, so the server's root folder is
        // opened.
        if (adapter == null) {
            parent = connectionManager.getRootFolder();
        } else {
            parent = (MediaItem) adapter.getItem(position);
        }
        // Opening a folder loads it non-lazily, whereas onFolderLoad reloads lazily.
        browseDirectory(parent, new FolderBrowseCallback(this, callback, parent), false);
    }

    /**
     * 展示共享文件目录
     */
    public final void showFolder(MediaItem volume) {
        // Does nothing until initViews has found the explorer view.
        if (fileExplorerView != null) {
            titleText.setText(volume.getTitle());
            fileExplorerView.setRootFolder(volume);

            getUploadPath();
        }
    }

    @Override
    public final void onFolderBrowse(MediaItem item, LoadResultListener callback, boolean isAppend) {
        browseDirectory(item, new FolderBrowseCallback(this, callback, item), isAppend);
    }

    @Override
    public final void onFolderLoad(SelectableAdapter adapter, LoadResultListener callback) {
        MediaItem target;
        // The adapter must be a FileListAdapter, since only that type exposes the folder it lists.
        // A null adapter falls back to the root folder.
        if (adapter == null) {
            target = connectionManager.getRootFolder();
        } else {
            target = ((FileListAdapter) adapter).getFolder();
        }
        browseDirectory(target, new FolderBrowseCallback(this, callback, target), true);
    }

    /**
     * 上传文件
     */
    public final void uploadFiles(ArrayList paths, String localRoot) {
        // The remote root depends on the explorer's current folder: "upload" at the shared root,
        // "upload_u" anywhere else.
        String remoteRoot = getUploadPath();
        connectionManager.addUploads(paths, localRoot, remoteRoot);
        // The toast counts the paths handed to addUploads.
        Toast.makeText(this, getString(R.string.file_add_upload_files, new Object[] {
                Integer.valueOf(paths.size())
        }), Toast.LENGTH_SHORT).show();
    }

    /**
     * The volume list and the explorer replace each other.
     */
    public final void setVolumeListVisible(boolean visible) {
        if (visible) {
            volumeListLayout.setVisibility(View.VISIBLE);
            fileExplorerView.setVisibility(View.GONE);
        } else {
            volumeListLayout.setVisibility(View.GONE);
            fileExplorerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSelectionCountChanged(int count) {
        // downloadToPhoneButton is created in getActionBarView, which must run before selection
        // changes arrive. With nothing selected, the download button is disabled.
        if (count > 0) {
            downloadToPhoneButton.setEnabled(true);
        } else {
            downloadToPhoneButton.setEnabled(false);
        }
    }

    @Override
    public final void onServerConnected() {
        super.onServerConnected();
        // onServerLost empties volumes, so the root is added back here, but only if it is missing,
        // to avoid a duplicate.
        if (!volumes.contains(rootVolume)) {
            volumes.add(rootVolume);
        }
        // Each new connection puts the explorer back at the shared root.
        fileExplorerView.setRootFolder(rootVolume);
        optionLeftView.setVisibility(View.VISIBLE);
        // Leaves the download icon idle until onReload or stop sees active downloads.
        downloadAnimation.unscheduleSelf(downloadAnimation);
        // The upload icon returns, undoing the INVISIBLE set by onServerLost.
        optionRightView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onServerLost() {
        super.onServerLost();
        // The lost server's volumes no longer apply, so the list, the arrow and the picker are all
        // cleared.
        volumes.clear();
        titleArrow.setVisibility(View.GONE);
        volumeListLayout.setVisibility(View.GONE);
        optionRightView.setVisibility(View.INVISIBLE);
        fileExplorerView.finishBatch(0);
    }

    /**
     * 初始化视图以及隶属于视图的一些事件
     */
    @Override
    protected final void initViews() {
        super.initViews();

        rootVolume = new MediaItem("0", getString(R.string.shared_root_folder),
                "object.container.volume");

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.shared_root_folder));
        titleView = (LinearLayout) findViewById(R.id.title_view);
        titleArrow = (ImageView) findViewById(R.id.title_arrow);
        // The arrow stays hidden until a root browse finds extra volumes.
        titleArrow.setVisibility(View.GONE);

        optionLeftView = (ImageView) findViewById(R.id.btn_option_left);
        optionLeftView.setImageResource(R.drawable.icon_download_notification);
        // The download icon must be an AnimationDrawable, or this cast throws. onReload and stop
        // animate it.
        downloadAnimation = (AnimationDrawable) optionLeftView.getDrawable();
        // The download icon appears right away only if downloads already exist. Otherwise it waits
        // for onServerConnected.
        if (FileUtils.hasDownloads()) {
            optionLeftView.setVisibility(View.VISIBLE);
        }
        downloadAnimation.unscheduleSelf(downloadAnimation);
        optionLeftView.setOnClickListener(new OpenDownloadClickListener(this));

        optionRightView = (ImageView) findViewById(R.id.btn_option_right);
        optionRightView.setImageResource(R.drawable.icon_upload);
        volumeListLayout = (LinearLayout) findViewById(R.id.file_volume_list_layout);
        volumeAdapter = new VolumeListAdapter(this);
        fileExplorerView = (FileExplorerView) findViewById(R.id.file_explorer_view);
        shadowArea = findViewById(R.id.shadow_area);
        fileExplorerView.setActivity(this);
        // Registers this activity as the explorer's listener, so folder and batch callbacks arrive
        // in the methods above.
        fileExplorerView.setListener(this);
        fileExplorerView.attach(super.getMainActivity(), this);

        volumeListView = (ListView) findViewById(R.id.volume_list);
        optionRightView.setOnClickListener(new ExplorerActionClickListener(this));
        volumeAdapter = new VolumeListAdapter(this);
        volumeListView.setAdapter(volumeAdapter);
        // The picker starts with only the root volume. ToggleVolumeListClickListener opens it only
        // when more than one volume is listed.
        volumes.add(rootVolume);

        titleView.setOnClickListener(new ToggleVolumeListClickListener(this));

        // Tapping the shaded area outside the picker closes it.
        shadowArea.setOnClickListener(new HideVolumeListClickListener(this));
    }

    public final String getUploadPath() {
        MediaItem folder = null;
        if (fileExplorerView != null) {
            folder = fileExplorerView.getCurrentFolder();
        }

        // No current folder, or the root volume with id "0", gives "upload". Any other folder, for
        // example one with id "5", gives "upload_u".
        if (folder == null || "0".equals(folder.getId())) {
            return "upload";
        } else {
            return "upload_u";
        }
    }

    /**
     * Called by VolumeItemClickListener after a volume is picked.
     */
    final void hideVolumeList() {
        this.setVolumeListVisible(false);
    }

    @Override
    public final View getActionBarView() {
        // Inflates the batch download bar, keeps its button for onSelectionCountChanged, and wires
        // that button to BatchDownloadClickListener.
        ViewGroup footerBar = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.batch_download_bar,
                null);
        downloadToPhoneButton = (Button) footerBar.findViewById(R.id.btn_download_to_phone);
        downloadToPhoneButton.setOnClickListener(new BatchDownloadClickListener(this));
        return footerBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before initViews there is no explorer, so the result is dropped.
        if (fileExplorerView != null) {
            fileExplorerView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The explorer gets the back press first. The activity handles it only when
        // handleBackPressed returns false.
        if (!fileExplorerView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so reload and upload events reach only a live
        // activity.
        connectionManager.addChangeListener(this);
        connectionManager.addUploadListener(this);
    }

    @Override
    protected void onDestroy() {
        connectionManager.removeChangeListener(this);
        connectionManager.removeUploadListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking ends here and starts in onResume, which keeps the two calls paired.
        Helper.onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Helper.onPageStart(this, Keys.fileSharePage);
    }

    @Override
    public final void onReload() {

        // The download icon animates while any download is active. Otherwise it stops and resets
        // to its first frame, so it never freezes partway through the animation.
        if (connectionManager.hasActiveDownloads()) {
            downloadAnimation.start();
        } else {
            downloadAnimation.stop();
            downloadAnimation.selectDrawable(0);
        }
    }

    @Override
    public final void onUploadsChanged() {

        // Same handling as onReload.
        if (connectionManager.hasActiveDownloads()) {
            downloadAnimation.start();
        } else {
            downloadAnimation.stop();
            downloadAnimation.selectDrawable(0);
        }
    }

    @Override
    public final void onBatchShown() {

    }
}
