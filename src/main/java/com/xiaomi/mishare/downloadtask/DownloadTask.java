package com.xiaomi.mishare.downloadtask;

import android.database.Cursor;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.download.DownloadManager;
import com.xiaomi.mishare.download.DownloadQuery;
import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.transfer.Task;

import java.io.File;
import java.io.IOException;

/**
 * Base for a queued download. state holds the download manager status code read from its
 * "status" column. It starts at 1, so a new task counts as pending until it is prepared.
 */
public abstract class DownloadTask extends Task implements Cloneable {
    private boolean started = false;
    protected long downloadId = 0;
    protected int state = 1;
    protected DownloadListener listener = null;
    private String url;
    private String targetPath;

    @Override
    public final boolean isFinished() { return false; }

    public DownloadTask(int id, String name, String url) {
        super(id, name);
        this.url = url;
    }

    /**
     * True only when the canonical path equals the storage root or lies below it. Appending the
     * separator stops a sibling folder whose name merely starts with the root's name from
     * matching. If canonicalising fails, the file counts as outside.
     */
    private static boolean isWithinStorage(File file) {
        try {
            String base = new File(FileUtils.getStoragePath()).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Renames the file at storage root + relPath to the last part of downloadTitle in the same
     * folder ("Sub/.a.txt" with title "Sub/a.txt" becomes "Sub/a.txt"). "(n)" goes before the
     * extension until the name is free, e.g. "a.txt" taken gives "a(1).txt", then "a(2).txt".
     * Returns the path below "/mishare/". relPath comes back unchanged when the source is missing,
     * the new name resolves outside storage or the rename fails.
     */
    protected static String renameToUnique(String relPath, String downloadTitle) {
        String newTitle = relPath;
        File desFile = new File(FileUtils.getStoragePath() + relPath);
        int pos;

        if (!desFile.exists()) {
            MiLog.error("target file is not exist");
            return newTitle;
        }

        String desPath = desFile.getAbsolutePath();
        pos = desPath.lastIndexOf('/');
        String filePath = "";
        String fileName = "";
        if (pos != -1) {
            filePath = desPath.substring(0, pos + 1);
            fileName = downloadTitle.substring(downloadTitle.lastIndexOf('/') + 1);
        }

        String desName = fileName;
        String desExt = "";
        int pos_end = desName.lastIndexOf('.');
        if (pos_end != -1) {
            desName = desName.substring(0, pos_end);
            desExt = fileName.substring(pos_end);
        }

        File f = new File(filePath, fileName);
        int counter = 0;
        while (f.exists()) {
            counter++;
            StringBuilder sb = new StringBuilder();
            sb.append(desName).append("(").append(counter).append(")").append(desExt);
            fileName = sb.toString();
            f = new File(filePath, fileName);
        }
        // Checked after choosing the name: the new name, once resolved, must stay in storage.
        if (!isWithinStorage(f)) {
            MiLog.error("target file is outside of storage");
            return newTitle;
        }
        if (!desFile.renameTo(f))
            return newTitle;
        String prefix = "";
        // 9 is the length of "/mishare/", so prefix is the folder part below it. Without
        // "/mishare/" in the path, only the file name is returned.
        int pos_mishare = filePath.indexOf("/mishare/");
        if (pos_mishare != -1)
            prefix = filePath.substring(pos_mishare + 9);
        newTitle = prefix + fileName;
        return newTitle;
    }

    /**
     * Reserves a free name for relPath under the storage root and creates missing parent folders.
     * Only directory targets are created here. Returns the path below "/mishare/". Throws
     * IllegalArgumentException when the path or the chosen name resolves outside storage.
     */
    protected static String createUniqueFile(String relPath, boolean isDirectory) {
    	String desPath = FileUtils.getStoragePath() + relPath;
        String filePath = "";
        String fileName = "";

        int pos = desPath.lastIndexOf('/');
        if (pos != -1) {
            filePath = desPath.substring(0, pos + 1);
            fileName = desPath.substring(pos + 1);
        }
        // Checked before mkdirs, so a path leaving storage creates no folders.
        if (!isWithinStorage(new File(desPath))) {
            MiLog.error("target file is outside of storage");
            throw new IllegalArgumentException("invalid target path");
        }
        File dir = new File(filePath);
        dir.mkdirs();
        
        // Non-directory targets get a leading dot until the download completes
        if (!isDirectory) {
            fileName = "." + fileName;
        }
        String desName = fileName;
        String desExt = "";
        // The dot is added first, so "a.txt" becomes ".a.txt" and collides to ".a(1).txt". A name
        // without extension such as "x" becomes ".x", whose only dot is at 0, so it collides to
        // "(1).x".
        int pos_end = desName.lastIndexOf('.');
        if (pos_end != -1) {
            desName = fileName.substring(0, pos_end);
            desExt = fileName.substring(pos_end);
        }

        File f = new File(filePath, fileName);
        int counter = 0;
        while (f.exists()) {
            counter++;
            StringBuilder sb = new StringBuilder();
            sb.append(desName).append("(").append(counter).append(")").append(desExt);
            fileName = sb.toString();
            f = new File(filePath, fileName);
        }
        if (!isWithinStorage(f)) {
            MiLog.error("target file is outside of storage");
            throw new IllegalArgumentException("invalid target path");
        }
        if (isDirectory)
            f.mkdir();
        String prefix = "";
        int pos_mishare = filePath.indexOf("/mishare/");
        if (pos_mishare != -1)
            prefix = filePath.substring(pos_mishare + 9);
        return prefix + fileName;
    }
    
    /**
     * Stamps the end time so the first rate sample in updateProgress measures from the start.
     */
    private void markStarted() {
        this.started = true;
        setEndTime(System.currentTimeMillis());
        if (listener != null) {
            listener.onStarted(this);
        }
    }
    
    protected final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    protected abstract void startDownload();

    protected final String getUrl() {
        return url;
    }

    protected final String getTargetPath() {
        return targetPath;
    }

    /**
     * A task paused before starting (status 4) is neither pending nor running, so startNext skips
     * it.
     */
    protected final boolean isPending() {
        return !started && state == 1;
    }

    protected final boolean isStarted() {
        return started;
    }

    protected final boolean isRunning() {
        return started && (state == 1 || state == 2);
    }

    /**
     * Only a task that already has a download id, e.g. loaded from the database, is marked started
     * here. New tasks wait for prepare.
     */
    protected void resume() {
        if (downloadId > 0) {
            markStarted();
        }
    }

    /**
     * Order matters. startDownload reads getTargetPath, so the name is reserved first. markStarted
     * comes last, so onStarted sees the download id that startDownload set. A cancellable task
     * reserves a directory, any other a dot-prefixed file name.
     */
    protected final void prepare() {
        this.targetPath = createUniqueFile(getName(), isCancellable());
        startDownload();
        markStarted();
    }

    /**
     * A task never started is left alone and reports no finish.
     */
    protected void cancel() {
        if (started) {
            DownloadManager downloadManager = MiShareApplication.getInstance().getDownloadManager();
            if (this.downloadId > 0) {
                downloadManager.remove(new long[]{this.downloadId});
            }
            
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    protected final long getDownloadId() {
        return downloadId;
    }

    @Override
    public final int getState() {
    	return state;
    }
    
    /**
     * Once started, state is left alone here and changes only when the observer reports the
     * manager's new status. Before starting, only the local status flips between running (1 or 2)
     * and paused (4).
     */
    protected final void togglePause() {
    		if (started) {
    			DownloadManager downloadManager = MiShareApplication.getInstance().getDownloadManager();
        		switch (state) {
        		case 4:
        			downloadManager.resume(downloadId);
        			break;
        		case 16:
        			downloadManager.restart(downloadId);
        			break;
        		case 1:
        		case 2:
        			downloadManager.pause(downloadId);
        			break;
        		}
        	} else {
        		if (state == 1 || state == 2)
        			state = 4;
        		else if (state == 4)
        			state = 1;
        	}
    }

    /**
     * Status is stored before the checks because the finish listener reads it through getState.
     * Progress is recorded when bytes grow, or when the status moves between 1, 2 or 8 and 4 or
     * 16. The rate is bytes gained per elapsed ms times 1000, e.g. 500000 bytes in 250 ms gives
     * 2000000. With no elapsed time the double division gives infinity or NaN, which the int cast
     * turns into Integer.MAX_VALUE or 0.
     */
    protected void updateProgress(int newstatus, long newSoFar, long newTotal) {
        int oldStatus = state;
        state = newstatus;
        boolean needUpdate = false;
        if (getProcessedSize() < newSoFar) {
            needUpdate = true;
        } else {
            switch (oldStatus) {
            case 1:
            case 2:
            case 8:
                needUpdate = (newstatus == 16 || newstatus == 4);
                break;
            case 4:
            case 16:
                needUpdate = (newstatus == 1 || newstatus == 2 || newstatus == 8);
                break;
            default:
                needUpdate = false;
                break;
            }
        }
        if (needUpdate) {
            long curTime = System.currentTimeMillis();
            if (getTotalSize() > 0) {
                setSpeed((int) (((double) (newSoFar - getProcessedSize()) * 1000.0)
                        / (curTime - getEndTime())));
            }
            setProcessedSize(newSoFar);
            setTotalSize(newTotal);
            setEndTime(curTime);
        }

        // Complete means status 8 with every byte counted. Only a non-cancellable task moves its
        // hidden file to the title name and stores the new path. The listener hears of both kinds.
        if (newstatus == 8 && getProcessedSize() >= getTotalSize()) {
            if (!this.isCancellable()) {
                targetPath = renameToUnique(targetPath, getName());
                MiShareApplication.getInstance().getFileShareClient().getDownloadLoader()
                        .updateDownload(this);
            }
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    /**
     * Reads the saved id and path. With id 0 nothing was enqueued and the result is true with
     * default sizes. Otherwise status and sizes come from the download manager, and false means no
     * visible download has that id.
     */
    public boolean loadFromCursor(Cursor cursor) {
        boolean isOk = true;
        downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("download_id"));
        targetPath = cursor.getString(cursor.getColumnIndexOrThrow("target_path"));
        if (downloadId != 0) {
            Cursor downloadCursor = MiShareApplication.getInstance().getDownloadManager().query(new DownloadQuery().setOnlyVisible(true).setFilterById(downloadId));
            if (downloadCursor.moveToFirst()) {
                state = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow("status"));
                setTotalSize(downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("total_size")));
                setProcessedSize(downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("bytes_so_far")));
            } else {
                isOk = false;
            }
            downloadCursor.close();
        }
        return isOk;
    }    
    
    @Override
    public Object clone() {
        return super.clone();
    }
}
