/*
 * Client side of a share session with one UPnP server. It accepts or drops the server device,
 * caches the browsed folder tree, keeps the list of download tasks and forwards user actions to
 * ShareService as intents. connectDevice sets the device, loads saved pending downloads and
 * broadcasts "server_connected". disconnect and disconnectDevice clear the device and broadcast
 * "server_lost", and start and onSearchEnded send "server_connecting" and "server_not_found".
 * Changes to the download list notify ReloadListeners and RefreshListeners and store the list size
 * in countStore. Upload events arrive from ShareSession through the ShareEventListener callbacks.
 */
package com.xiaomi.mishare.downloadtask;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.stats.ShareCounter;
import com.xiaomi.mishare.stats.ShareRecorder;
import com.xiaomi.mishare.session.ShareEventListener;
import com.xiaomi.mishare.session.ShareSession;
import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.service.DownloadService;
import com.xiaomi.mishare.service.ShareService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Device;

public final class FileShareClient implements ShareEventListener {
	private Context context;
	private Device server = null;

	private String baseUrl = "";
	private boolean searching = false;
	private ServerStatusReceiver connectionReceiver;
	private MediaItem rootFolder;
	/**
	 * Browsed items by id; resetRoot always leaves the root folder in it.
	 */
	HashMap itemsById;
	/**
	 * Set once the saved downloads have been loaded for the current server; setDevice clears it on
	 * every device change.
	 */
	private boolean oldLoaded = false;
	/**
	 * Download tasks shown to listeners; each task id appears at most once when added through
	 * addDownload.
	 */
	private ArrayList downloads;
	private ArrayList changeListeners;
	private ArrayList taskListeners;
	private ArrayList uploadListeners;
	/**
	 * Last value of the server's ShutdownState variable, broadcast on each change.
	 */
	private String shutdownStatus = "NoSchedule"; 
	private ShutdownReceiver shutdownReceiver;

	ShareCounter countStore;
	ShareRecorder recordStore;
	private ShareSession session;
	private DownloadDatabase downloadLoader;

	public FileShareClient(Context context) {
		connectionReceiver = new ServerStatusReceiver(this);
		rootFolder = new MediaItem("0", "root", "object.container.storageFolder");
		itemsById = new HashMap();
		downloads = new ArrayList();
		changeListeners = new ArrayList();
		taskListeners = new ArrayList();
		uploadListeners = new ArrayList();
		shutdownReceiver = new ShutdownReceiver(this);
		session = null;

		this.context = context;
		downloadLoader = new DownloadDatabase(context, this);
		session = new ShareSession();
		session.setListener(this);
		countStore = new ShareCounter(context);
		recordStore = new ShareRecorder(context);
		// resetRoot needs itemsById, so it has to run after the map is created.
		resetRoot();
	}

	/**
	 * Detaches children before recursing and drops every descendant id from itemsById. The
	 * folder itself stays cached.
	 */
	private void removeNodeTree(MediaItem folder) {
		List nodes = folder.getChildren();
		if (nodes != null) {
			// Children are detached before the walk, so a later loadNode sees null and browses the
			// folder again.
			folder.setChildren(null);
			Iterator iterator = nodes.iterator();
			while (iterator.hasNext()) {
				MediaItem item = (MediaItem) iterator.next();
				itemsById.remove(item.getId());
				if (item.isFolder()) {
					removeNodeTree(item);
				}
			}
		}
	}

	private void notifyTaskListeners(DownloadTask task) {
		RefreshListener listener;
		// The for-update calls onRefresh after each listener is fetched, so every RefreshListener
		// refreshes once; the task argument is not passed to it.
		for (Iterator iterator = taskListeners.iterator(); iterator.hasNext(); listener
				.onRefresh())
			listener = (RefreshListener) iterator.next();

	}

	private void setDevice(Device device) {
		// Acting only on a real change keeps a repeated call from resetting the session and
		// restarting the services.
		if (server != device) {
			session.reset();
			resetRoot();
			server = device;
			// Losing the server stops DownloadService and ShareService and empties downloads; a
			// new server starts both services, with ShareService given the "reset_download"
			// action.
			if (server == null) {
				baseUrl = "";
				oldLoaded = false;
				downloads.clear();
				Intent intent_service = new Intent(context,
						DownloadService.class);
				context.stopService(intent_service);
				Intent intent = new Intent(context, ShareService.class);
				intent.setAction("reset_download");
				context.stopService(intent);
			} else {
				oldLoaded = false;
				baseUrl = server.getURLBase();
				if (!baseUrl.isEmpty() && !baseUrl.endsWith("/")) {
					baseUrl += "/";
				}
				downloads.clear();
				Intent intent_service = new Intent(context,
						DownloadService.class);
				context.startService(intent_service);
				Intent intent = new Intent(context, ShareService.class);
				intent.setAction("reset_download");
				context.startService(intent);
			}
		}
	}

	/**
	 * The root is put back so itemsById always holds it after a reset.
	 */
	private void resetRoot() {
		rootFolder.setChildren(null);
		itemsById.clear();
		itemsById.put(rootFolder.getId(), rootFolder);
	}

	private void notifyServerLost() {
		Intent intent;
		intent = new Intent("server_lost");
		context.sendBroadcast(intent);
	}

	public final String getBaseUrl() {
		return !baseUrl.isEmpty() ? baseUrl : "";
	}

	public final void removeUpload(long uploadId) {
		session.removeUpload(uploadId);
	}

	public final void stopConnectionListening(Context abstractContext) {
		abstractContext.unregisterReceiver(connectionReceiver);
		connectionReceiver.removeListener(abstractContext);
	}

	public final void startConnectionListening(Context abstractContext,
			ServerStatusListener statusListener) {
		// The same receiver is registered once per action; the single unregisterReceiver in
		// stopConnectionListening removes every registration.
		abstractContext.registerReceiver(connectionReceiver, new IntentFilter(
				"server_connecting"));
		abstractContext.registerReceiver(connectionReceiver, new IntentFilter(
				"server_connected"));
		abstractContext.registerReceiver(connectionReceiver, new IntentFilter(
				"server_lost"));
		abstractContext.registerReceiver(connectionReceiver, new IntentFilter(
				"server_not_found"));
		connectionReceiver.addListener(abstractContext, statusListener);
	}

	public final void startShutdownListening(Context abstractContext,
			ShutdownStatusListener statusListener) {
		abstractContext.registerReceiver(shutdownReceiver, new IntentFilter(
				"shutdown_status_change"));
		shutdownReceiver.setListener(statusListener);
	}

	public final void addDownload(DownloadTask task) {
		long taskId = task.getId();
		Iterator iterator = downloads.iterator();
		// The task is added only when the scan reaches the end without meeting its id; a duplicate
		// id ends the loop early, and nothing is added or notified.
		do {
			if (!iterator.hasNext()) {
				downloads.add(task);
				notifyChangeListeners();
				countStore.setCount(downloads.size());
				break;
			}
		} while (((DownloadTask) iterator.next()).getId() != taskId);
	}

	public final void addTaskListener(RefreshListener listener) {
		taskListeners.add(listener);
	}

	public final void addChangeListener(ReloadListener listener) {
		changeListeners.add(listener);
	}

	public final void addUploadListener(UploadListener listener) {
		uploadListeners.add(listener);
	}

	public final void downloadFile(String fileId) {
		Intent intent = new Intent(context, ShareService.class);
		intent.setAction("download");
		intent.putExtra("download_file_id", fileId);
		context.startService(intent);
	}

	public final void loadNode(String nodeId, BrowseCallback browseCallback,
			boolean ignoreCache) {
		MediaItem folder = (MediaItem) itemsById.get(nodeId);
		// An uncached id, or a cached item that is neither folder nor volume, is fetched by a
		// BrowseTask; folder may be null here.
		if (folder == null
				|| !folder.isFolder() && !folder.isVolume()) {
			new BrowseTask(this, server, folder, browseCallback, ignoreCache)
					.execute(new String[] { nodeId });
		} else {
			// ignoreCache clears the cached subtree, so the BrowseTask below refetches it; a cache
			// hit answers at once with code 200.
			if (ignoreCache) {
				removeNodeTree(folder);
			}
			List nodes = folder.getChildren();
			if (nodes != null) {
				browseCallback.onBrowseResult(200,
						folder, nodes);
			} else {
				new BrowseTask(this, server, folder, browseCallback,
						ignoreCache).execute(new String[] { nodeId });
			}
		}
	}

	public final void queryAction(String actionName,
			ActionResultCallback resultCallback) {
		new ActionQueryTask(this, server, actionName, resultCallback)
				.execute(new String[0]);
	}

	public final synchronized void updateShutdownStatus(
			String stateVarName, String newValue) {
		// Other state variables are ignored; the new value goes out in the broadcast that
		// ShutdownReceiver is registered for.
		if (stateVarName.equalsIgnoreCase("ShutdownState")) {
			shutdownStatus = newValue;
			Intent intent = new Intent("shutdown_status_change");
			intent.putExtra("extra_shutdown_status", shutdownStatus);
			context.sendBroadcast(intent);
		}
	}

	public final void sendAction(String actionName, HashMap actionArgs,
			RemoteControlCallback controlCallback) {
		new RemoteActionTask(this, server, actionName, actionArgs,
				controlCallback).execute(new String[0]);
	}

	public final void addUploads(
			ArrayList paths, String localRoot,
			String remoteTarget) {
		session.addUploads(paths, localRoot, remoteTarget);
		// The session's active count is saved after queueing, as onActiveCountChanged also does.
		recordStore.save(session.getActiveCount());
	}

	public final synchronized void onSearchEnded(boolean hasDevice) {
		// The not-found broadcast also goes out when a device was seen but none was accepted,
		// since server then stays null.
		if (!hasDevice || server == null) {
			searching = false;
			Intent intent = new Intent("server_not_found");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Only one server at a time. A new one is accepted only if its getUDN() contains "uuid:MiShare".
	 */
	public final synchronized boolean connectDevice(Device newServer) {
		boolean success = false;
		if (server == null && newServer.getUDN().contains("uuid:MiShare")) {
			setDevice(newServer);
			// setDevice has just cleared oldLoaded, so the saved downloads are loaded again for
			// each new server.
			loadOldDownloads();
			Intent intent = new Intent("server_connected");
			context.sendBroadcast(intent);
			success = true;
		}
		return success;
	}

	public final MediaItem getNodeById(String nodeId) {
		return (MediaItem) itemsById.get(nodeId);
	}

	@Override
	public final void onUploadsChanged() {
		UploadListener listener;
		// Same loop shape as notifyTaskListeners: each UploadListener gets onUploadsChanged once,
		// in registration order.
		for (Iterator iterator = uploadListeners.iterator(); iterator.hasNext(); listener
				.onUploadsChanged())
			listener = (UploadListener) iterator.next();

	}

	public final void toggleDownload(long jobId) {
		Intent intent = new Intent(context, ShareService.class);
		intent.setAction("toggle_download");
		intent.putExtra("download_job_id", jobId);
		context.startService(intent);
	}

	public final void stopShutdownListening(Context ctx) {
		ctx.unregisterReceiver(shutdownReceiver);
		shutdownReceiver.setListener(null);
	}

	public final void removeDownload(DownloadTask task) {
		long taskId = task.getId();
		Iterator iterator = downloads.iterator();
		DownloadTask downloadTask;
		// Matches by id and removes the stored instance, then notifies listeners and stores the
		// new count; the break stops the iterator before it can see the changed list.
		while (iterator.hasNext()) {
			downloadTask = (DownloadTask) iterator.next();
			if (downloadTask.getId() == taskId) {
				downloads.remove(downloadTask);
				notifyChangeListeners();
				notifyTaskListeners(downloadTask);
				countStore.setCount(downloads.size());
				break;
			}
		}
	}

	public final void removeTaskListener(
			RefreshListener listener) {
		taskListeners.remove(listener);
	}

	public final void removeChangeListener(ReloadListener listener) {
		changeListeners.remove(listener);
	}

	public final void removeUploadListener(UploadListener listener) {
		uploadListeners.remove(listener);
	}

	/**
	 * The device is matched to the current server by getUDN(), ignoring case.
	 */
	public final synchronized boolean disconnectDevice(Device deviceToRemove) {
		boolean success = false;
		if (server != null
				&& deviceToRemove.getUDN().equalsIgnoreCase(
						server.getUDN())) {
			searching = false;
			setDevice(null);
			notifyServerLost();
			success = true;
		}
		return success;
	}

	@Override
	public final void onActiveCountChanged() {
		recordStore.save(session.getActiveCount());
	}

	public final void removeDownloadJob(long jobId) {
		Intent intent = new Intent(context, ShareService.class);
		intent.setAction("remove_download");
		intent.putExtra("download_job_id", jobId);
		context.startService(intent);
	}

	public final void loadOldDownloads() {
		// Only the flag check and the list update hold the lock; the database read between them
		// runs without it.
		synchronized (this) {
			if (oldLoaded)
				return;
		}

		ArrayList oldDownloads = downloadLoader.getPendingDownloads();
		MiLog.debug("loadOldDownloads count = " + oldDownloads.size());

		synchronized (this) {
			downloads.addAll(oldDownloads);
			oldLoaded = true;
		}

		DownloadTask task;
		Intent intent;
		// One "old_download" intent is sent per saved task; the for-update starts the service
		// after each intent is built.
		for (Iterator iterator = oldDownloads.iterator(); iterator.hasNext(); context
				.startService(intent)) {
			task = (DownloadTask) iterator.next();
			intent = new Intent(context, ShareService.class);
			intent.setAction("old_download");
			intent.putExtra("download_job_id", task.getId());
		}
	}

	public final void deleteDownload(long taskId) {
		// The event is counted and status 1 is stored for taskId whether or not findDownload found
		// a task; a null task leaves the list unchanged.
		DownloadTask task = findDownload(taskId);
		Helper.countEvent(Keys.fileOperation,
				Keys.shareFileDownloadSuccess);
		downloads.remove(task);
		downloadLoader.setDownloadStatus(taskId, 1);
		notifyChangeListeners();
		notifyTaskListeners(task);
		countStore.setCount(downloads.size());
	}

	public final DownloadDatabase getDownloadLoader() {
		return downloadLoader;
	}

	public final DownloadTask findDownload(long taskId) {
		Iterator iterator = downloads.iterator();
		DownloadTask downloadTask;
		while (iterator.hasNext()) {
			downloadTask = (DownloadTask) iterator.next();
			if (downloadTask.getId() == taskId)
				return downloadTask;
		}
		return null;
	}

	public final void start() {
		MiLog.debug("FileShareClient start");
		synchronized (this) {
			searching = true;
		}
		Intent intent = new Intent(context, ShareService.class);
		intent.setAction("search_devices");
		context.startService(intent);
		Intent connectingIntent = new Intent("server_connecting");
		context.sendBroadcast(connectingIntent);
	}

	public final void stop() {
		MiLog.debug("FileShareClient stop");
		// disconnect broadcasts "server_lost" only when a server was set, then ShareService is
		// stopped.
		disconnect();
		Intent intent = new Intent(context, ShareService.class);
		context.stopService(intent);
	}

	public final synchronized boolean isSearching() {
		return searching;
	}

	public final synchronized boolean isConnected() {
		return server != null;
	}

	public final synchronized String getServerUuid() {
		// An empty string when no server is connected.
		String uuid = "";
		if (server != null)
			uuid = server.getUDN();
		return uuid;
	}

	public final void disconnect() {
		synchronized (this) {
			searching = false;
		}
		if (server != null) {
			setDevice(null);
			notifyServerLost();
		}
		// resetRoot runs even with no server, because setDevice resets the tree only when the
		// device changes.
		resetRoot();
	}

	public final MediaItem getRootFolder() {
		return rootFolder;
	}

	public final void notifyChangeListeners() {
		ReloadListener listener;
		for (Iterator iterator = changeListeners.iterator(); iterator.hasNext(); listener
				.onReload())
			listener = (ReloadListener) iterator.next();
	}

	public final ArrayList getDownloads() {
		// A new list with the download tasks first and the session's tasks after them, so changing
		// it leaves downloads alone.
		ArrayList arraylist = new ArrayList();
		arraylist.addAll(downloads);
		arraylist.addAll(session.getTasks());
		return arraylist;
	}

	public final boolean hasActiveDownloads() {
		boolean downloadActive;
		boolean active;
		Iterator iterator = downloads.iterator();
		DownloadTask task;
		// Scans for a task with state 1 or 2; with none, the result is session.isActive(). Finding
		// one always yields true, since downloadActive is then set.
		do {
			if (!iterator.hasNext()) {
				return session.isActive();
			}
			task = (DownloadTask) iterator.next();
		} while (task.getState() != 1
				&& task.getState() != 2);
		downloadActive = true;
		active = false;
		if (downloadActive || session.isActive()) {
			active = true;
		}
		return active;
	}

}
