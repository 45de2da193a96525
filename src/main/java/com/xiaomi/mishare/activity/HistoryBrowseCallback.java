/*
 * Passes one folder's loaded children to a LoadResultListener by wrapping them in a new
 * HistoryFileListAdapter bound to the history fragment. Each call builds a new adapter, so the
 * listener gets one adapter for every folder that is loaded.
 */
package com.xiaomi.mishare.activity;

import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.view.LoadResultListener;

import java.util.List;

/**
 * Wraps one folder's listing in a HistoryFileListAdapter and passes it to the explorer's listener.
 */
final class HistoryBrowseCallback {

	private DownloadHistoryFragment fragment;
	private LoadResultListener callback;

	public HistoryBrowseCallback(DownloadHistoryFragment fragment,
			LoadResultListener callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	public final void onChildrenLoaded(FileItem folder, List items) {
		// folder must be non-null here. A null items list gives an empty adapter.
		MiLog.debug("onReceiveChildren " + folder.getName() + " 's children");
		callback.onLoaded(new HistoryFileListAdapter(fragment, folder, items));
	}
}
