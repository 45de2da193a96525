/*
 * Keeps the session's list of UploadTask objects, guarded by synchronizing on the list. Adding
 * uploads posts each new task to the "Upload" handler in list order, while reset and removeUpload
 * cancel tasks and drop them. Every change then posts a SessionNotifier to the main handler after
 * the lock is released, carrying the listener current at that moment.
 */
package com.xiaomi.mishare.session;

import com.xiaomi.mishare.common.HandlerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Upload engine: every queued file becomes an UploadTask, sent one after another on the "Upload"
 * thread as a multipart POST to the server's base URL plus the remote target ("upload" or
 * "upload_u"). Finished and failed uploads stay listed until removed through removeUpload.
 */
public final class ShareSession {
    private ShareEventListener listener;
    private final ArrayList tasks = new ArrayList();
    /**
     * Ids start at 1 and grow under the list lock. reset does not restart them, so an id is never
     * reused within one session.
     */
    private long nextId = 1;

    public final void setListener(ShareEventListener shareEventListener) {
        this.listener = shareEventListener;
    }

    /**
     * Drops every upload, cancelling the one being sent; called when the server changes.
     */
    public final void reset() {
        synchronized (this.tasks) {
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                ((UploadTask) it.next()).cancel();
            }
            this.tasks.clear();
        }
        notifyListener(true);
    }

    /**
     * Queues one upload per local path. localRoot is the local folder the paths were picked from;
     * the file is stored on the server under its own name in remoteTarget.
     */
    public final void addUploads(ArrayList paths, String localRoot, String remoteTarget) {
        synchronized (this.tasks) {
            Iterator it = paths.iterator();
            while (it.hasNext()) {
                UploadTask task = new UploadTask(this, this.nextId++, (String) it.next(), remoteTarget);
                this.tasks.add(task);
                // Posted while the lock is held, so the handler's order matches the list's order
                // even for concurrent callers.
                HandlerManager.getHandler("Upload").post(task);
            }
        }
        notifyListener(false);
    }

    /**
     * Number of uploads waiting or being sent.
     */
    public final int getActiveCount() {
        int count = 0;
        synchronized (this.tasks) {
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                int state = ((UploadTask) it.next()).getState();
                if (state == UploadTask.PENDING || state == UploadTask.RUNNING) {
                    count++;
                }
            }
        }
        return count;
    }

    public final Collection getTasks() {
        synchronized (this.tasks) {
            // A copy, so callers can iterate without the lock; the tasks in it are the live
            // objects.
            return new ArrayList(this.tasks);
        }
    }

    /**
     * Removes the upload with this id; if it is being sent, it is cancelled.
     */
    public final void removeUpload(long id) {
        synchronized (this.tasks) {
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                UploadTask task = (UploadTask) it.next();
                // The loop goes on after a match, but ids are unique, so at most one task is
                // removed.
                if (task.getId() == id) {
                    task.cancel();
                    it.remove();
                }
            }
        }
        // Posted even when no task had this id.
        notifyListener(true);
    }

    public final boolean isActive() {
        // Walks the whole list under the lock on every call.
        return getActiveCount() > 0;
    }

    /**
     * Posts onUploadsChanged, and onActiveCountChanged as well when countChanged, to the main thread.
     */
    final void notifyListener(boolean countChanged) {
        // The listener is read now, so a listener set later is not told of this change.
        HandlerManager.getMainHandler().post(new SessionNotifier(this.listener, countChanged));
    }
}
