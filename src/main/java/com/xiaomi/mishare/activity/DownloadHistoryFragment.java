/*
 * Page that browses the download directory as a file tree and lets the user open files or
 * batch-delete them. The FileExplorerView drives it through the FileExplorerListener callbacks.
 * onFolderLoad and onFolderOpen pick a folder, using the root FileItem when no adapter is given.
 * browseDirectory then lists that folder on a background ListFilesTask, whose result goes to a
 * HistoryBrowseCallback wrapping the explorer's listener. onCreate must run before onCreateView,
 * which registers the page for task refreshes until onDestroyView. The remove button from
 * getActionBarView is enabled only while something is selected.
 */
package com.xiaomi.mishare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.downloadtask.RefreshListener;
import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.view.FileExplorerListener;
import com.xiaomi.mishare.view.FileExplorerView;
import com.xiaomi.mishare.view.LoadResultListener;
import com.xiaomi.mishare.view.SelectableAdapter;

import java.util.Iterator;
import java.util.Set;

public final class DownloadHistoryFragment extends AbstractPageFragment
		implements RefreshListener, FileExplorerListener {

	private Button removeButton;
	FileExplorerView fileExplorerView;
	private FileShareClient downloadController;
	private FileItem rootFolder;

	/**
	 * A null or non-directory folder is reported back at once with a null child list and no task
	 * starts, so the callback must accept null.
	 */
	private void browseDirectory(FileItem folder, HistoryBrowseCallback callback) {
		if (folder == null || folder.isDirectory() == false) {
			MiLog.error("browseDirectory is not dirctory");
			callback.onChildrenLoaded(folder, null);
		} else {
			ListFilesTask task = new ListFilesTask(this, folder, callback);
			// The path is passed as the task's single parameter; the task reads element 0.
			task.execute(new String[]{folder.getPath()});
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		View view = layoutinflater.inflate(R.layout.download_history_fragment,
				viewgroup, false);
		fileExplorerView = (FileExplorerView) view
				.findViewById(R.id.file_explorer_view);
		fileExplorerView.setListener(this);
		fileExplorerView.attach(getActivity(), null);
		fileExplorerView.setRootName(getString(R.string.download_history), null);
		fileExplorerView.start();
		// downloadController comes from onCreate and must be set by now. It is unregistered again
		// in onDestroyView.
		downloadController.addTaskListener(this);
		return view;
	}

	@Override
	public final void onBatchDone(int action, BaseAdapter baseadapter) {
		// Action 1 means delete. Any other action, such as the 0 sent from onHidden, ends the
		// batch without touching files.
		if (action == 1) {
			FileItem item = null;
			// Positions index into the adapter shown during batch mode. Each selected entry's path
			// goes to FileUtils.deleteFile, and the view reloads once after the loop to show what
			// remains.
			Set<Integer> set = fileExplorerView.getSelectedPositions();
			for (Iterator<Integer> iter = set.iterator(); iter.hasNext();) {
				Integer pos = iter.next();
				item = (FileItem) baseadapter.getItem(pos);
				FileUtils.deleteFile(item.getPath());
			}
			fileExplorerView.reload();
		}
	}

	@Override
	public final void onBatchShown() {

	}

	@Override
	public final void onFolderBrowse(MediaItem fileitem, LoadResultListener loadresultlistener, boolean flag) {

	}

	@Override
	public final void onFileItemClick(int position, SelectableAdapter selectableadapter) {
		FileItem item = (FileItem) selectableadapter.getItem(position);
		// Clicks on directory entries do nothing in this method.
		if (!item.isDirectory()) {
			FileUtils.openFile(getActivity(), item.getPath(), true);
		}
	}

	@Override
	public final void onFolderLoad(SelectableAdapter adapter, LoadResultListener callback) {
		HistoryBrowseCallback browseCallback = new HistoryBrowseCallback(this, callback);
		FileItem folder = null;
		// A null adapter means the explorer is at the top level, so the root download folder is
		// listed.
		if (adapter == null) {
			folder = rootFolder;
		} else {
			// Every adapter returned to the explorer is a HistoryFileListAdapter built by
			// HistoryBrowseCallback, so this cast holds.
			folder = ((HistoryFileListAdapter) adapter).getFolder();
		}
		browseDirectory(folder, browseCallback);
	}

	@Override
	public final void onFolderOpen(int position, SelectableAdapter adapter, LoadResultListener listener) {
		HistoryBrowseCallback callback = new HistoryBrowseCallback(this, listener);
		FileItem folder = null;
		if (adapter == null) {
			folder = rootFolder;
		} else {
			// The clicked entry becomes the folder to list. If it is a plain file, browseDirectory
			// reports a null child list.
			folder = (FileItem) adapter.getItem(position);
		}
		browseDirectory(folder, callback);
	}

	@Override
	public final void onSelectionCountChanged(int count) {
		// removeButton is set in getActionBarView, which must have run before selection changes
		// arrive.
		if (count > 0) {
			removeButton.setEnabled(true);
		} else {
			removeButton.setEnabled(false);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is a directory item named after the page title, with the download directory as
		// its path. It is listed whenever the explorer passes no adapter.
		rootFolder = new FileItem(this, getString(R.string.download_history),
				FileUtils.getDownloadDir(), true);
		downloadController = MiShareApplication.getInstance().getFileShareClient();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Helper.onPageStart(getActivity(), Keys.downloadHistoryPage);
	}

	@Override
	public final void onPause() {
		super.onPause();
		Helper.onPageEnd();
	}

	@Override
	public final void onDestroyView() {
		downloadController.removeTaskListener(this);
		super.onDestroyView();
	}

	@Override
	public final boolean isBusy() {
		// Reports the page as busy whenever the explorer's handleBack returns true, so the back
		// press counts as handled by it.
		return fileExplorerView.handleBack();
	}

	@Override
	public final void onShown() {
	}

	@Override
	public final void onHidden() {
		if (fileExplorerView.isBatchMode()) {
			// Action 0 leaves batch mode without deleting, so a page that has been hidden keeps no
			// pending selection.
			fileExplorerView.finishBatch(0);
		}
	}

	@Override
	public final void onRefresh() {
		// Task changes from the client re-list the current explorer view.
		fileExplorerView.refresh();
	}

	@Override
	public final View getActionBarView() {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.batch_remove_bar, null);
		removeButton = (Button) layout.findViewById(R.id.btn_remove);
		removeButton.setOnClickListener(new BatchRemoveClickListener(this));
		return layout;
	}

}
