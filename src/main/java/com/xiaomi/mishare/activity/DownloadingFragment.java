/*
 * Transfers page that lists the shared FileShareClient's tasks, shows a connected or not-connected
 * panel, and supports batch removal. onCreate fetches the client. onCreateView builds the list,
 * its click and long-click listeners, and a BatchSelectionManager bound to the host activity's
 * bars, then fills the list. It registers for change and upload callbacks, which stay active until
 * onDestroyView. Server, reload and upload callbacks all lead to refreshContent, which leaves the
 * list untouched while batch mode is active. When a batch starts, onBatchShown gives the adapter a
 * list of task clones.
 */
package com.xiaomi.mishare.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.ReloadListener;
import com.xiaomi.mishare.downloadtask.ServerStatusListener;
import com.xiaomi.mishare.downloadtask.UploadListener;
import com.xiaomi.mishare.transfer.Task;
import com.xiaomi.mishare.view.BatchSelectionListener;
import com.xiaomi.mishare.view.BatchSelectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DownloadingFragment extends AbstractPageFragment implements
		ServerStatusListener, ReloadListener, UploadListener, BatchSelectionListener {

	private Button removeButton;
	FileShareClient downloadController;
	DownloadAdapter adapter;
	BatchSelectionManager batchSelector;

	/**
	 * Package-visible text colors, loaded in onCreateView, for other classes in this package to
	 * read.
	 */
	int textAuxColor;
	int highlightColor;
	private ListView listView;
	private View notConnectedView;
	private View connectedView;
	private View emptyView;

	private void refreshContent() {
		// While a batch is active the list is left as it is; onBatchDone calls this again
		// afterwards.
		if (!batchSelector.isActive()) {
			List list = downloadController.getDownloads();
			adapter.setItems(list);
			// An empty task list swaps the ListView for the empty-text view. INVISIBLE keeps both
			// views in the layout.
			if (list.isEmpty()) {
				listView.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateConnectionViews() {
		if (downloadController.isConnected()) {
			notConnectedView.setVisibility(View.INVISIBLE);
			connectedView.setVisibility(View.VISIBLE);
		} else {
			notConnectedView.setVisibility(View.VISIBLE);
			connectedView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		final View view = layoutinflater.inflate(R.layout.downloading_fragment,
				viewgroup, false);
		Resources res = getResources();
		textAuxColor = res.getColor(R.color.text_aux);
		highlightColor = res.getColor(R.color.text_prompt_highlight);
		notConnectedView = view.findViewById(R.id.layout_not_connected);
		connectedView = view.findViewById(R.id.layout_connected);
		listView = (ListView) view.findViewById(R.id.list_download);
		DownloadItemClickListener itemClickListener = new DownloadItemClickListener(
				this);
		listView.setOnItemClickListener(itemClickListener);
		DownloadItemLongClickListener itemLongClickListener = new DownloadItemLongClickListener(
				this);
		listView.setOnItemLongClickListener(itemLongClickListener);
		adapter = new DownloadAdapter(this);
		listView.setAdapter(adapter);
		emptyView = view.findViewById(R.id.text_download_list_empty);
		Activity activity = getActivity();
		// The select and action bars are looked up in the host activity, not in this fragment's
		// view, so the activity layout must contain them.
		batchSelector = new BatchSelectionManager(activity);
		ViewGroup selectbar = (ViewGroup) activity
				.findViewById(R.id.batch_select_bar);
		ViewGroup actionbar = (ViewGroup) activity
				.findViewById(R.id.batch_action_bar);
		batchSelector.setContainers(selectbar, actionbar);
		batchSelector.setListener(this);
		// refreshContent needs both batchSelector and adapter, so it runs only after both exist.
		refreshContent();
		downloadController.addChangeListener(this);
		downloadController.addUploadListener(this);
		updateConnectionViews();
		return view;
	}

	@Override
	public final void onBatchDone(int action, BaseAdapter baseadapter) {
		// Action 1 removes the selected tasks by id: finished ones through removeUpload,
		// unfinished ones through removeDownloadJob. Every action then refreshes the list from the
		// client.
		if (action == 1) {
			Set<Integer> set = batchSelector.getSelectedIds();
			for (Iterator<Integer> iter = set.iterator(); iter.hasNext();) {
				Integer pos = iter.next();
				// Selected ids are used as adapter positions, which index into the clone list set
				// in onBatchShown.
				Task item = (Task) baseadapter.getItem(pos);
				if (item.isFinished()) {
					downloadController.removeUpload(item.getId());
				} else {
					downloadController.removeDownloadJob(item.getId());
				}
			}
		}
		refreshContent();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadController = MiShareApplication.getInstance().getFileShareClient();
	}

	@Override
	public final void onServerConnecting() {

	}

	@Override
	public final void onSelectionCountChanged(int count) {
		if (count > 0) {
			removeButton.setEnabled(true);
		} else {
			removeButton.setEnabled(false);
		}
	}

	@Override
	public final void onServerConnected() {
		updateConnectionViews();
		refreshContent();
	}

	@Override
	public final void onServerLost() {
		updateConnectionViews();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Helper.onPageStart(getActivity(), Keys.transportPage);
	}

	@Override
	public final void onPause() {
		super.onPause();
		Helper.onPageEnd();
	}

	@Override
	public final void onDestroyView() {
		downloadController.removeChangeListener(this);
		downloadController.removeUploadListener(this);
		super.onDestroyView();
	}

	@Override
	public final boolean isBusy() {
		// Back while batching cancels the batch with action 0 and returns true; otherwise it
		// returns false.
		boolean flag = false;
		if (batchSelector.isActive()) {
			batchSelector.finishBatch(0);
			flag = true;
		}
		return flag;
	}

	@Override
	public final void onShown() {
	}

	@Override
	public final void onHidden() {
		if (batchSelector.isActive()) {
			batchSelector.finishBatch(0);
		}
	}

	@Override
	public final void onReload() {
		refreshContent();
	}

	@Override
	public final View getActionBarView() {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.batch_remove_bar, null);
		removeButton = (Button) layout.findViewById(R.id.btn_remove);
		removeButton.setOnClickListener(new DownloadBatchRemoveClickListener(this));
		return layout;
	}

	@Override
	public final void onBatchShown() {
		// The adapter gets a new list of task.clone() results instead of the client's own list,
		// taken at the moment batch mode is shown.
		List list = downloadController.getDownloads();
		List adapterlist = new ArrayList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Task task = (Task) iterator.next();
			adapterlist.add(task.clone());
		}
		adapter.setItems(adapterlist);
	}

	@Override
	public final void onUploadsChanged() {
		refreshContent();
	}
}
