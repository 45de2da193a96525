/*
 * Lists one folder in the background for the history browser. doInBackground reads the path from
 * the first parameter and sorts the entries newest first. It skips hidden files and wraps the rest
 * as FileItems carrying size and modification time. onPostExecute then hands the folder and that
 * list to the HistoryBrowseCallback on the main thread.
 */
package com.xiaomi.mishare.activity;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ListFilesTask extends AsyncTask {

	private DownloadHistoryFragment fragment;
	private HistoryBrowseCallback callback;
	private FileItem folder;

	@Override
	protected final Object doInBackground(Object[] path) {
		String folderPath = ((String[]) path)[0];
		File[] files = (new File(folderPath)).listFiles();
		List fileItems = new ArrayList();
		// listFiles returns null for a missing or unreadable directory; the callback then receives
		// an empty list, not null.
		if (files != null) {
			// Arrays.asList is backed by the array, so this sort reorders files itself before the
			// loop reads it.
			Collections.sort(Arrays.asList(files), new LastModifiedComparator(
					this));
			FileItem item = null;
			int i = 0;
			for (int j = files.length; i < j; i++) {
				File file = files[i];
				if (!file.isHidden()) {
					item = new FileItem(fragment, file.getName(),
							file.getAbsolutePath(), file.isDirectory());
					item.setSize(file.length());
					item.setModifiedTime(file.lastModified());
					fileItems.add(item);
				}
			}
		}
		return fileItems;
	}

	@Override
	public final void onPostExecute(Object obj) {
		List fileItems = (List) obj;
		super.onPostExecute(fileItems);
		callback.onChildrenLoaded(folder, fileItems);
	}

	public ListFilesTask(DownloadHistoryFragment fragment, FileItem folder,
			HistoryBrowseCallback callback) {
		this.fragment = fragment;
		this.folder = folder;
		this.callback = callback;
	}
}
