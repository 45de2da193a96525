/*
 * Browses folders supplied by a FileExplorerListener. Each open or refresh passes a
 * FolderLoadCallback made by newLoadCallback, and only the newest callback stays live. Loaded
 * adapters are taken in by the static helpers: openFolder pushes a level and its path-bar entry,
 * and replaceFolderStack swaps the top level. adapters and folders form a stack that popTo trims
 * for Back and path-bar taps. Uploads go through UploadMenu and picker activities, whose chosen
 * paths come back through onActivityResult to ShareActivity.uploadFiles.
 */
package com.xiaomi.mishare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.activity.LocalExplorerActivity;
import com.xiaomi.mishare.activity.ShareActivity;
import com.xiaomi.mishare.activity.UploadMenu;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.file.mediafilepicker.MediaGroupsActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Folder browser over a FileExplorerListener: a path bar on top and a pull-to-refresh list of the
 * folder shown. Each opened folder keeps its adapter on a stack, so Back and the path bar go up
 * without loading again. Long press starts batch selection through a BatchSelectionManager.
 */
public class FileExplorerView extends LinearLayout {
    /**
     * Request codes for the media picker and the local file browser; onActivityResult treats both
     * results alike.
     */
    private static final int REQUEST_UPLOAD_MEDIA = 1;
    private static final int REQUEST_UPLOAD_OTHERS = 2;

    FileExplorerListener explorerListener;
    BatchSelectionManager batchManager;
    private ShareActivity activity;
    private PullToRefreshListView listView;
    private HorizontalScrollView pathScroll;
    private LinearLayout pathBar;
    private ProgressBar loadingView;
    /**
     * One listener serves every path-bar entry; each entry's tag says which folder it is.
     */
    private PathItemClickListener pathClickListener = new PathItemClickListener(this);
    private String rootName;
    /**
     * Adapters of the opened folders, the root first; folders holds the path-bar item of each.
     */
    private ArrayList adapters = new ArrayList();
    /**
     * Has the same length as adapters once a level has loaded. resetFolders adds the root item
     * before its adapter arrives, and openFolder adds an adapter and an item together.
     */
    private ArrayList folders = new ArrayList();
    /**
     * Chosen in enterFolder; openFolder tags the new path-bar entry with it.
     */
    private MediaItem openingFolder;
    private FolderLoadCallback loadCallback;

    public FileExplorerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(HORIZONTAL);
        pathScroll = new HorizontalScrollView(context);
        pathScroll.setHorizontalScrollBarEnabled(false);
        pathBar = new LinearLayout(context);
        pathBar.setOrientation(HORIZONTAL);
        pathScroll.addView(pathBar);
        // Zero width with weight 1 lets the path bar take whatever width the spinner leaves.
        top.addView(pathScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        top.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new PullToRefreshListView(context);
        listView.setRefreshListener(new ExplorerRefreshListener(this));
        listView.setOnItemClickListener(new FileItemClickListener(this));
        listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
        // Zero height with weight 1 gives the list all the height below the top row.
        addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        batchManager = new BatchSelectionManager(context);
    }

    public final void setActivity(ShareActivity activity) {
        this.activity = activity;
    }

    public final void setListener(FileExplorerListener listener) {
        this.explorerListener = listener;
        this.batchManager.setListener(listener);
    }

    /**
     * The batch bars go into the host's batch_select_bar and batch_action_bar containers.
     */
    public final void attach(Activity host, ShareActivity shareActivity) {
        this.batchManager.setContainers((ViewGroup) host.findViewById(R.id.batch_select_bar),
                (ViewGroup) host.findViewById(R.id.batch_action_bar));
    }

    public final void setRootName(String name, Object tag) {
        this.rootName = name;
    }

    /**
     * Lists the root through onFolderOpen with a null adapter.
     */
    public final void start() {
        // The listener gets position 0 and a null adapter, and the callback is made with
        // replaceStack true because there is no level yet to push onto.
        resetFolders(new MediaItem(null, this.rootName, null));
        setLoading(this, true);
        if (this.explorerListener != null) {
            this.explorerListener.onFolderOpen(0, null, newLoadCallback(this.rootName, true));
        }
    }

    /**
     * Drops the opened folders and lists the given one as the new root.
     */
    public final void setRootFolder(MediaItem item) {
        // Unlike start, this keeps the given item as the root entry and asks for it through
        // onFolderBrowse.
        resetFolders(item);
        setLoading(this, true);
        if (this.explorerListener != null) {
            this.explorerListener.onFolderBrowse(item, newLoadCallback(null, true), false);
        }
    }

    /**
     * The folder shown; at the root this is the item given to setRootFolder. Null before any.
     */
    public final MediaItem getCurrentFolder() {
        // Reads the last path-bar item, so while a folder is still opening this is the folder it
        // was opened from.
        return this.folders.isEmpty() ? null : (MediaItem) this.folders.get(this.folders.size() - 1);
    }

    public final Set getSelectedPositions() {
        return this.batchManager.getSelectedIds();
    }

    public final void finishBatch(int action) {
        this.batchManager.finishBatch(action);
    }

    public final boolean isSelected(Integer position) {
        return this.batchManager.isSelected(position);
    }

    public final boolean isBatchMode() {
        return this.batchManager.isActive();
    }

    final boolean isInBatchMode() {
        return this.batchManager.isActive();
    }

    /**
     * Pull-to-refresh is off while rows are being selected.
     */
    final void onEnterBatchMode() {
        this.listView.disablePull();
    }

    public final void exitBatchMode() {
        this.listView.enablePull();
    }

    /**
     * Loads the folder shown again and replaces its adapter.
     */
    public final void refresh() {
        if (this.explorerListener != null) {
            // The current adapter goes to the listener with a replacing callback, so the number of
            // levels stays the same.
            this.explorerListener.onFolderLoad(getCurrentAdapter(), newLoadCallback(null, true));
        }
    }

    public final void reload() {
        // Same as refresh, but with the spinner shown while the folder loads.
        setLoading(this, true);
        refresh();
    }

    /**
     * Back ends batch mode first, then goes up one folder. False at the root.
     */
    public final boolean handleBackPressed() {
        if (isInBatchMode()) {
            // With rows selected, Back only ends the batch (action 0) and stays in the folder.
            finishBatch(0);
            return true;
        }
        if (this.adapters.size() > 1) {
            // Example: with adapters for root, A and B the size is 3, so popTo(1) leaves root and
            // A.
            popTo(this.adapters.size() - 2);
            return true;
        }
        return false;
    }

    public final boolean handleBack() {
        return handleBackPressed();
    }

    /**
     * Both pickers return 200 with the chosen paths under toUploadFiles.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens without a host activity or a path list.
        if (resultCode == 200 && data != null && this.activity != null) {
            ArrayList paths = data.getStringArrayListExtra("toUploadFiles");
            if (paths != null) {
                this.activity.uploadFiles(paths, null);
            }
        }
    }

    public final void startUpload() {
        UploadMenu.showUploadMenu(getContext(), new MediaTypeSwitchListener(this));
    }

    final SelectableAdapter getCurrentAdapter() {
        return this.adapters.isEmpty() ? null : (SelectableAdapter) this.adapters.get(this.adapters.size() - 1);
    }

    final void enterFolder(int position, SelectableAdapter adapter) {
        // A MediaItem row is used as it is; any other row gets a new item built from its path, so
        // the coming path-bar entry always has a tag.
        Object item = adapter.getItem(position);
        this.openingFolder = item instanceof MediaItem ? (MediaItem) item
                : new MediaItem(null, adapter.getPath(position), null);
        setLoading(this, true);
        if (this.explorerListener != null) {
            // The callback carries the row's path and replaceStack false, since opening a folder
            // adds a level.
            this.explorerListener.onFolderOpen(position, adapter,
                    newLoadCallback(adapter.getPath(position), false));
        }
    }

    /**
     * A path-bar tap goes back to that folder and lists it again.
     */
    final void onPathItemClick(MediaItem item) {
        int level = this.folders.indexOf(item);
        // Returns when the tapped item is no longer on the stack.
        if (level < 0) {
            return;
        }
        // The cached adapter shows at once, and the folder is then browsed again with a replacing
        // callback.
        popTo(level);
        if (this.explorerListener != null) {
            this.explorerListener.onFolderBrowse(item, newLoadCallback(null, true), false);
        }
    }

    final void browseOtherFiles() {
        String target = this.activity.getUploadPath();
        Intent intent = new Intent(getContext(), LocalExplorerActivity.class);
        intent.putExtra("target", target);
        // rootVolume is true only when the upload path is exactly upload.
        intent.putExtra("rootVolume", "upload".equals(target));
        this.activity.startActivityForResult(intent, REQUEST_UPLOAD_OTHERS);
    }

    static void setMediaType(FileExplorerView view, String mediaType) {
        Intent intent = new Intent(view.getContext(), MediaGroupsActivity.class);
        intent.putExtra("media_type", mediaType);
        intent.putExtra("rootVolume", "upload".equals(view.activity.getUploadPath()));
        view.activity.startActivityForResult(intent, REQUEST_UPLOAD_MEDIA);
    }

    /**
     * Only one load is pending at a time; a new one cancels the one before.
     */
    static void setLoadCallback(FileExplorerView view, FolderLoadCallback callback) {
        // Passing the same callback again keeps it live; passing null drops the pending load
        // without starting another.
        if (view.loadCallback != null && view.loadCallback != callback) {
            view.loadCallback.cancelled = true;
        }
        view.loadCallback = callback;
    }

    static void replaceFolderStack(FileExplorerView view, SelectableAdapter adapter) {
        // Before the first load the stack is empty, so the root adapter is added; after that, the
        // top level is overwritten in place.
        if (view.adapters.isEmpty()) {
            view.adapters.add(adapter);
        } else {
            view.adapters.set(view.adapters.size() - 1, adapter);
        }
        view.listView.setAdapter(adapter);
    }

    static void openFolder(FileExplorerView view, String path, SelectableAdapter adapter) {
        view.adapters.add(adapter);
        // The new entry is tagged with openingFolder and shows path as its text.
        view.addPathItem(view.openingFolder, path);
        view.listView.setAdapter(adapter);
    }

    static void setLoading(FileExplorerView view, boolean loading) {
        view.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (!loading) {
            // Ending a load also ends any pull-to-refresh animation on the list.
            view.listView.completeRefresh();
        }
    }

    private FolderLoadCallback newLoadCallback(String path, boolean replaceStack) {
        FolderLoadCallback callback = new FolderLoadCallback(this, path, replaceStack);
        setLoadCallback(this, callback);
        return callback;
    }

    private void resetFolders(MediaItem root) {
        // The pending load is dropped first, so it is no longer the live callback once the new
        // root is in place.
        setLoadCallback(this, null);
        this.adapters.clear();
        this.folders.clear();
        this.pathBar.removeAllViews();
        this.listView.setAdapter(null);
        // folders was just cleared, so the root entry gets no separator.
        addPathItem(root, root.getTitle());
    }

    /**
     * Shows the folder at level again from the stack; a pending load is dropped.
     */
    private void popTo(int level) {
        // A load in flight belongs to the level being left, so it is dropped and the spinner
        // hidden.
        setLoadCallback(this, null);
        setLoading(this, false);
        while (this.adapters.size() > level + 1) {
            this.adapters.remove(this.adapters.size() - 1);
        }
        // Example: with folders root, A, B the bar's children are root, >, A, >, B. popTo(0) takes
        // B and its separator, then A and its separator, leaving only root.
        while (this.folders.size() > level + 1) {
            this.folders.remove(this.folders.size() - 1);
            // Each item after the root has a separator before it.
            this.pathBar.removeViewAt(this.pathBar.getChildCount() - 1);
            this.pathBar.removeViewAt(this.pathBar.getChildCount() - 1);
        }
        this.listView.setAdapter(getCurrentAdapter());
    }

    private void addPathItem(MediaItem folder, String title) {
        // Every entry after the first gets a " > " separator before it; popTo relies on this when
        // it removes two views per level.
        if (!this.folders.isEmpty()) {
            TextView separator = new TextView(getContext());
            separator.setText(" > ");
            this.pathBar.addView(separator);
        }
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setPadding(8, 8, 8, 8);
        // The tag carries the folder back to onPathItemClick through PathItemClickListener.
        text.setTag(folder);
        text.setOnClickListener(this.pathClickListener);
        this.pathBar.addView(text);
        this.folders.add(folder);
    }
}
