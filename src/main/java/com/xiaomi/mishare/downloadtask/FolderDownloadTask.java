/*
 * Downloads a remote folder tree in two phases. First it lists folders breadth-first: each queued
 * folder id goes to the client's loadNode with this task as the callback, and onBrowseResult
 * queues subfolders and the files that need fetching while summing their sizes. Once no folder ids
 * remain, the totals are fixed and the queued files are fetched one at a time through the download
 * manager. Each status-8 completion adds that file's bytes and starts the next file.
 */
package com.xiaomi.mishare.downloadtask;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.download.DownloadManager;
import com.xiaomi.mishare.download.DownloadRequest;
import com.xiaomi.mishare.log.MiLog;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class FolderDownloadTask extends DownloadTask implements BrowseCallback {
    private FileShareClient client = null;
    /**
     * Folder ids still to list. pendingNames holds each folder's local relative path in the same
     * order, and one name is popped per browse result, so the two queues must stay in step.
     */
    private LinkedList pendingFolderIds = new LinkedList();
    private LinkedList pendingNames = new LinkedList();
    private LinkedList pendingFiles = new LinkedList();
    private int downloadedBytes = 0;
    /**
     * Stays -1 until listing completes; it then becomes the size sum of every accepted file,
     * including files already present.
     */
    private int totalBytes = -1;
    private String currentFileName = "";
    private String currentTargetPath = "";
    private int skippedBytes = 0;
    private int scannedBytes = 0;
    /**
     * Becomes true once the folder queue is empty; startNextFile starts nothing before that.
     */
    private boolean listed = false;
    private String rootFolderId;

    public FolderDownloadTask(int id, String name, String url, String rootFolderId) {
        super(id, name, url);
        this.client = MiShareApplication.getInstance().getFileShareClient();
        this.rootFolderId = rootFolderId;
        this.pendingFolderIds.add(rootFolderId);
    }

    /**
     * Each browse result calls back here, so the walk proceeds one folder at a time until the
     * queue is empty.
     */
    private void processNextFolder() {
        if (this.pendingFolderIds.isEmpty()) {
            this.listed = true;
            this.downloadedBytes = this.downloadedBytes + this.skippedBytes;
            this.totalBytes = this.scannedBytes;
            // Example: an empty tree gives 0 >= 0, so status 8 is reported with no bytes.
            // updateProgress then calls startNextFile, which finds no files and calls onFinished.
            if (this.downloadedBytes >= this.totalBytes) {
                updateProgress(8, 0, 0);
            } else if (this.state != 4) {
                MiLog.debug("download files = " + this.pendingFiles.size());
                startNextFile();
            } else {
                updateProgress(4, 0, 0);
            }
        } else {
            this.client.loadNode((String) this.pendingFolderIds.remove(0), this, false);
        }
    }

    /**
     * A positive downloadId means a transfer is running, so at most one runs at a time. The task
     * is saved through the download loader on every call that passes this check, even before
     * listing ends.
     */
    private void startNextFile() {
        if (this.downloadId <= 0) {
            if (this.listed) {
                if (this.pendingFiles.isEmpty()) {
                    if (this.listener != null) {
                        this.listener.onFinished(this);
                    }
                } else {
                    DownloadManager downloadManager = MiShareApplication.getInstance().getDownloadManager();
                    MediaItem mediaItem = (MediaItem) this.pendingFiles.remove(0);
                    Uri parse = Uri.parse(mediaItem.getResourceUrl());
                    DownloadRequest downloadRequest = new DownloadRequest(parse, this.client.getServerUuid());
                    this.currentFileName = mediaItem.getTitle();
                    this.currentTargetPath = createUniqueFile(mediaItem.getDisplayNameOrTitle(), mediaItem.isFolder());
                    downloadRequest.setDestinationInExternalPublicDir("/mishare/", this.currentTargetPath);
                    this.downloadId = downloadManager.enqueue(downloadRequest);
                    this.state = 1;
                    MiLog.debug("start download name = " + getName() + ", id = " + this.downloadId);
                }
            }
            this.client.getDownloadLoader().updateDownload(this);
        }
    }

    /**
     * After the base cancel, a started task also deletes its root target path under the download
     * directory; an empty path is skipped.
     */
    @Override
    protected final void cancel() {
        super.cancel();
        if (isStarted()) {
            String targetPath = getTargetPath();
            if (!TextUtils.isEmpty(targetPath)) {
                FileUtils.deleteFile(FileUtils.getDownloadPath() + targetPath);
            }
        }
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    /**
     * Restores the in-progress file name and path, but resets downloadId and the total size, so no
     * transfer counts as running and the size shows as unknown.
     */
    @Override
    public final boolean loadFromCursor(Cursor cursor) {
        boolean loaded = super.loadFromCursor(cursor);
        this.currentFileName = cursor.getString(cursor.getColumnIndexOrThrow("cur_file_name"));
        this.currentTargetPath = cursor.getString(cursor.getColumnIndexOrThrow("cur_target_path"));
        this.downloadId = 0;
        setTotalSize(-1L);
        return loaded;
    }

    /**
     * The popped name is this folder's relative path and becomes the prefix of each child's
     * display name. A code other than 200 adds no entries, but the walk still moves on to the next
     * folder.
     */
    @Override
    public final void onBrowseResult(int code, MediaItem folder, List items) {
        String folderName = (String) this.pendingNames.remove(0);
        if (code == 200) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                MediaItem item = (MediaItem) it.next();
                // Null, ".", ".." and names containing a slash are dropped, so a child path cannot
                // leave or nest below its folder.
                if (!isPlainName(item.getTitle())) {
                    MiLog.error("skip entry with invalid name: " + item.getTitle());
                    continue;
                }
                item.setDisplayName(folderName + "/" + item.getTitle());
                if (item.isFolder()) {
                    this.pendingFolderIds.add(item.getId());
                    this.pendingNames.add(item.getDisplayNameOrTitle());
                } else {
                    File file = new File(FileUtils.getDownloadPath(), item.getDisplayNameOrTitle());
                    String downloadPath = FileUtils.getDownloadPath() + item.getDisplayNameOrTitle();
                    boolean fileExists;
                    if (new File(downloadPath).exists()) {
                        fileExists = true;
                    } else {
                        // A hidden ".name" copy in the same folder also counts as present
                        String hiddenName = "";
                        String folderPath;
                        // Example: for Photos/a.jpg the hidden check is Photos/.a.jpg under the
                        // download path; with no slash, the same path is checked again.
                        int slash = downloadPath.lastIndexOf(47);
                        if (slash != -1) {
                            hiddenName = "." + downloadPath.substring(slash + 1);
                            folderPath = downloadPath.substring(0, slash + 1);
                        } else {
                            folderPath = downloadPath;
                        }
                        fileExists = new File(folderPath + hiddenName).exists();
                    }
                    // A hidden copy alone is the file being fetched; its bytes count when it
                    // completes. A local file of another size is fetched again under a free name.
                    if (!fileExists || file.exists() && file.length() != item.getResourceSize()) {
                        this.pendingFiles.add(item);
                    } else if (file.length() == item.getResourceSize()) {
                        this.skippedBytes = (int) (this.skippedBytes + item.getResourceSize());
                    }
                    // Every accepted file counts toward the total whether it is queued, skipped or
                    // present only as a hidden copy. Sizes are summed into an int.
                    this.scannedBytes = (int) (this.scannedBytes + item.getResourceSize());
                }
            }
        }
        processNextFolder();
    }

    private static boolean isPlainName(String name) {
        return name != null && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0;
    }

    public final String getCurrentFileName() {
        return this.currentFileName;
    }

    public final String getCurrentTargetPath() {
        return this.currentTargetPath;
    }

    @Override
    protected final void resume() {
        super.resume();
        // Only a task that had started lists again; the root name is queued to pair with the root
        // folder id. Files already here count as skipped then, so the counts start over.
        if (isStarted()) {
            this.pendingFolderIds.add(this.rootFolderId);
            this.pendingNames.add(getTargetPath());
            this.pendingFiles.clear();
            this.listed = false;
            this.downloadedBytes = this.skippedBytes = this.scannedBytes = 0;
            processNextFolder();
        }
    }

    /**
     * Pairs the root id queued in the constructor with the target path as its name, then starts
     * listing.
     */
    @Override
    protected final void startDownload() {
        this.pendingNames.add(getTargetPath());
        processNextFolder();
    }

    /**
     * Reports folder-wide progress: the bytes of finished files plus the current file's bytes,
     * measured against totalBytes; newTotal is not used. Example: 3000 finished bytes plus 500
     * reported for the current file gives 3500.
     */
    @Override
    protected final void updateProgress(int newStatus, long newSoFar, long newTotal) {
        super.updateProgress(newStatus, this.downloadedBytes + newSoFar, this.totalBytes);
        // On status 8 the file's bytes are added and it is renamed by renameToUnique. The current
        // file fields and downloadId are then cleared so startNextFile can begin the next file.
        if (newStatus == 8) {
            this.downloadedBytes = (int) (this.downloadedBytes + newSoFar);
            if (!TextUtils.isEmpty(this.currentTargetPath)) {
                renameToUnique(this.currentTargetPath, this.currentFileName);
            }
            this.currentTargetPath = "";
            this.currentFileName = "";
            this.downloadId = 0;
            startNextFile();
        }
    }
}
