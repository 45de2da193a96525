/*
 * Re-reads the download manager rows of every download the queue has started and pushes each row's
 * status, byte count and total size into the matching task. onChange then lets the queue fill free
 * slots and calls its callback when any row matched a task. It reads the queue's package-visible
 * collections and download manager directly. Its notifications run on the handler passed to the
 * constructor, which DownloadQueue supplies as its own QueueHandler.
 */
package com.xiaomi.mishare.downloadtask;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.xiaomi.mishare.download.DownloadQuery;

import java.util.ArrayList;
import java.util.Iterator;

final class DownloadObserver extends ContentObserver {

	private DownloadQueue queue;

	public DownloadObserver(DownloadQueue queue, Handler handler) {
		super(handler);
		this.queue = queue;
	}

	@Override
	public final void onChange(boolean selfChange) {
		long downloadIds[] = null;

		int count;
		Iterator iterator;
		int index;
		DownloadQuery query;
		int idIndex;
		int statusIndex;
		int totalSizeIndex;
		int soFarIndex;
		ArrayList changed;
		long currentId;
		long totalSize;
		long soFar;
		int downloadStatus;
		DownloadTask task;
		DownloadTask tmp;
		// Ids come from the keyed tasks' map keys, then from each unkeyed task's own download id.
		// For example, 2 keyed tasks and 1 unkeyed task give a 3-entry array.
		count = queue.tasksById.size() + queue.unkeyedTasks.size();
		if (count > 0) {
			downloadIds = new long[count];
			index = 0;
			iterator = queue.tasksById.keySet().iterator();
			while (iterator.hasNext()) {
				long key = (Long) iterator.next();
				downloadIds[index] = key;
				index++;
			}
			iterator = queue.unkeyedTasks.iterator();
			while (iterator.hasNext()) {
				tmp = (DownloadTask) iterator.next();
				downloadIds[index] = tmp.getDownloadId();
				index++;
			}
		}
		query = new DownloadQuery().setOnlyVisible(true);
		// With no started tasks the array stays null and the query is left unfiltered, but then no
		// returned row matches a task, so nothing is updated.
		if (downloadIds != null) {

			query.setFilterByIds(downloadIds);
		}
		Cursor cursor = queue.downloadManager.query(query);
		idIndex = cursor.getColumnIndexOrThrow("_id");
		statusIndex = cursor.getColumnIndexOrThrow("status");
		totalSizeIndex = cursor.getColumnIndexOrThrow("total_size");
		soFarIndex = cursor.getColumnIndexOrThrow("bytes_so_far");
		changed = new ArrayList();

		while (cursor.moveToNext()) {
			currentId = cursor.getLong(idIndex);
			totalSize = cursor.getLong(totalSizeIndex);
			soFar = cursor.getLong(soFarIndex);
			downloadStatus = cursor.getInt(statusIndex);
			// A row is matched first by map key, then by a linear scan of the unkeyed tasks.
			task = (DownloadTask) queue.tasksById.get(currentId);
			if (task == null) {
				for (Iterator itr = queue.unkeyedTasks.iterator(); itr
						.hasNext();) {
					DownloadTask unkeyedTask = (DownloadTask) itr.next();
					if (unkeyedTask.getDownloadId() == currentId) {
						task = unkeyedTask;
						break;
					}
				}
			}

			if (task != null) {
				// This can finish the task and remove it from the queue's collections; the scan of
				// unkeyedTasks has already ended by then.
				task.updateProgress(downloadStatus, soFar, totalSize);
				changed.add(task.getId());
			}
		}
		cursor.close();
		// A task that failed or paused no longer counts as running, so a pending one takes its slot.
		queue.startNext();
		// changed holds task ids only to tell whether any row matched.
		if (!changed.isEmpty() && queue.callback != null) {
			queue.callback.onQueueChanged();
		}
	}
}
