/*
 * Holds download tasks in queue order and lets at most two run at once. enqueue adds a task and
 * either resumes it or leaves it for startNext to prepare. Each started task calls onStarted,
 * which files it by download id, or in a plain list for cancellable tasks, so DownloadObserver can
 * find it. onFinished drops the task and, on success, posts message 100 so QueueHandler calls
 * startNext. register must be called before the observer receives any download changes; unregister
 * removes it.
 */
package com.xiaomi.mishare.downloadtask;

import android.os.Handler;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.download.DownloadContract;
import com.xiaomi.mishare.download.DownloadManager;
import com.xiaomi.mishare.log.MiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class DownloadQueue implements DownloadListener {
    private ArrayList tasks = new ArrayList();
    /**
     * Started non-cancellable tasks keyed by download id; the observer builds its query filter
     * from these keys.
     */
    HashMap tasksById = new HashMap();
    /**
     * Started cancellable tasks, found by scanning for their download id.
     */
    ArrayList unkeyedTasks = new ArrayList();
    QueueCallback callback = null;
    DownloadManager downloadManager = null;
    private Handler handler;
    private DownloadObserver observer;

    /**
     * Walks tasks in queue order, counting running ones and preparing pending ones. At most two
     * run at a time, and tasks after the second slot is filled are not looked at. It walks a copy,
     * since a task can finish, and leave the queue, while it is prepared (an empty folder).
     */
    final void startNext() {
        if (!tasks.isEmpty()) {
            int num = 0;
            for (Iterator iterator = new ArrayList(tasks).iterator(); iterator.hasNext() && num < 2;) {
                DownloadTask downloadTask = (DownloadTask) iterator.next();
                if (downloadTask.isRunning()) {
                    num++;
                } else if (downloadTask.isPending()) {
                    downloadTask.prepare();
                    num++;
                }
            }
        }
    }

    public DownloadQueue() {
        downloadManager = MiShareApplication.getInstance().getDownloadManager();
        handler = new QueueHandler(this);
        observer = new DownloadObserver(this, handler);
    }

    public final boolean cancelTask(DownloadTask task) {
        boolean found = false;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            DownloadTask downloadTask = (DownloadTask) iterator.next();
            // Matches by task id but cancels the object passed in, which may be a different
            // instance with the same id. Breaking right after the removals stops the iterator from
            // advancing over the changed list.
            if (downloadTask.getId() == task.getId()) {
                found = true;
                task.cancel();
                tasks.remove(downloadTask);
                startNext();
                break;
            }
        }
        return found;
    }

    public final void clear() {
        tasks.clear();
        tasksById.clear();
        unkeyedTasks.clear();
        // Dropping a pending message 100 stops a queued startNext from running on the emptied
        // queue.
        handler.removeMessages(100);
    }

    public final boolean enqueue(DownloadTask task) {
        boolean success = true;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            DownloadTask downloadTask = (DownloadTask) iterator.next();
            // A task whose id is already queued is refused and false is returned.
            if (downloadTask.getId() == task.getId()) {
                success = false;
                break;
            }
        }

        if (success) {
            tasks.add(task);
            task.setListener(this);
            // resume marks a task that already has a download id as started at once; any other
            // task waits for startNext to prepare it when a slot is free.
            task.resume();
            startNext();
        }
        return success;
    }

    @Override
    public final void onFinished(DownloadTask task) {
        // Removes the task from whichever collection onStarted used, chosen by the same
        // isCancellable test.
        if (task.isCancellable()) {
            unkeyedTasks.remove(task);
        } else {
            tasksById.remove(task.getDownloadId());
        }
        tasks.remove(task);

        if (task.getState() == 8) { // STATUS_SUCCESS
            if (callback != null) {
                callback.onTaskFinished(task.getId());
            }
            // Removing first leaves at most one pending message 100, so repeated successes run
            // startNext once, later, on the handler.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
            MiLog.debug("download " + task.getName() + " is successful");
        }
    }

    @Override
    public final void onStarted(DownloadTask task) {
        if (task.isCancellable()) {
            unkeyedTasks.add(task);
        } else {
            tasksById.put(task.getDownloadId(), task);
        }

        if (callback != null) {
            callback.onQueueChanged();
        }
    }

    /**
     * Unlike cancelTask this keeps scanning after a match, so every queued entry with that id is
     * toggled. A task that has not started goes from 4 back to 1 and becomes pending again, so
     * startNext can prepare it.
     */
    public final void toggleTask(DownloadTask task) {
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            DownloadTask downloadTask = (DownloadTask) iterator.next();
            if (downloadTask.getId() == task.getId()) {
                downloadTask.togglePause();
                startNext();
            }
        }
    }

    public final void register() {
        MiShareApplication.getInstance().getContentResolver()
                .registerContentObserver(DownloadContract.CONTENT_URI, true, observer);
    }

    public final void setCallback(QueueCallback queueCallback) {
        callback = queueCallback;
    }

    public final void unregister() {
        MiShareApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
    }
}
