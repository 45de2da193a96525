/*
 * Service that links UPnP discovery and the download queue to the shared FileShareClient.
 * onCreate() builds a ControlPoint with this service as device and event listener, a DownloadQueue
 * with this service as callback, a Wi-Fi state receiver and a multicast lock; onDestroy() undoes
 * each of these. Commands arrive as intent actions: search_devices starts or wakes the
 * DeviceSearchThread, and the download actions create, toggle, requeue, clear or cancel tasks.
 * Device add and remove events connect or disconnect the client and subscribe to the RemoteControl
 * service, whose event variables are passed on to the client.
 */
package com.xiaomi.mishare.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.Toast;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.DownloadQueue;
import com.xiaomi.mishare.downloadtask.DownloadTask;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.FolderDownloadTask;
import com.xiaomi.mishare.downloadtask.ManagedDownloadTask;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.downloadtask.QueueCallback;
import com.xiaomi.mishare.log.MiLog;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;

public class ShareService extends Service
        implements QueueCallback, SearchListener, DeviceChangeListener, EventListener {
    FileShareClient transferManager = null;
    /**
     * Created on the first search_devices command and reused for later ones.
     */
    DeviceSearchThread searchThread = null;
    private ControlPoint controlPoint = null;
    private WifiStateReceiver networkReceiver = null;
    private DownloadQueue downloadQueue = null;
    private WifiManager.MulticastLock multicastLock = null;

    @Override
    public final void onQueueChanged() {
        this.transferManager.notifyChangeListeners();
    }

    @Override
    public final void onTaskFinished(long taskId) {
        // A finished task is removed from the client by its id.
        this.transferManager.deleteDownload(taskId);
    }

    @Override
    public final void eventNotifyReceived(String uuid, long seq, String name, String value) {
        MiLog.debug(name + " = " + value);
        // Each received event variable is passed on by name and value.
        this.transferManager.updateShutdownStatus(name, value);
    }

    @Override
    public final void deviceAdded(Device device) {
        MiLog.debug("add device = " + device.getUDN());
        // Subscription happens only when connectDevice() returns true.
        if (this.transferManager.connectDevice(device)) {
            this.subscribe(device);
        }
    }

    /**
     * Starting the control point again drops every subscription, so the connected server's is made
     * again.
     */
    @Override
    public final void onControlPointStarted() {
        Device device = this.controlPoint.getDevice(this.transferManager.getServerUuid());
        if (device != null) {
            this.subscribe(device);
        }
    }

    private void subscribe(Device device) {
        // Events from this service arrive through eventNotifyReceived(), since this service is
        // registered as the event listener.
        this.controlPoint.subscribe(device.getService("urn:schemas-upnp-org:service:RemoteControl:1"));
    }

    @Override
    public final void onSearchComplete(boolean actionComplete) {
        MiLog.debug("search device complete: " + actionComplete);
        this.transferManager.onSearchEnded(actionComplete);
    }

    @Override
    public final void deviceRemoved(Device device) {
        MiLog.debug("remove device = " + device.getUDN());
        if (this.transferManager.disconnectDevice(device)) {
            // The argument-free unsubscribe() is called, not one for this device alone.
            this.controlPoint.unsubscribe();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MiLog.debug("ShareService onCreate");
        this.transferManager = MiShareApplication.getInstance().getFileShareClient();
        this.controlPoint = new ControlPoint();
        this.controlPoint.addDeviceChangeListener(this);
        this.controlPoint.addEventListener(this);
        this.downloadQueue = new DownloadQueue();
        this.downloadQueue.setCallback(this);
        this.downloadQueue.register();
        if (this.networkReceiver == null) {
            this.networkReceiver = new WifiStateReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // The receiver gets Wi-Fi network state change broadcasts until onDestroy() unregisters
        // it.
        this.registerReceiver(this.networkReceiver, filter);
        WifiManager manager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        this.multicastLock = manager.createMulticastLock("MiShare");
        boolean success = false;
        if (this.multicastLock != null) {
            // Holding a multicast lock lets the Wi-Fi interface receive multicast packets, which
            // UPnP discovery relies on; success only reports that the lock object was created.
            this.multicastLock.acquire();
            success = true;
        }

        MiLog.debug("openWifiBrocast " + success);
    }

    @Override
    public void onDestroy() {
        MiLog.debug("ShareService onDestroy");
        if (this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
        }

        if (this.searchThread != null) {
            // The listener is cleared before stopping, so a pass still running no longer calls
            // back into this service; the thread stops the control point itself when its loop
            // ends.
            this.searchThread.setListener(null);
            this.searchThread.stopThread();
        }
        // The callback is cleared before unregistering, so queue events no longer reach this
        // service.
        this.downloadQueue.setCallback(null);
        this.downloadQueue.unregister();
        if (this.multicastLock != null) {
            this.multicastLock.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without an action, does nothing beyond the default handling.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            long jobId;
            if (action.equals("search_devices")) {
                MiLog.debug("search_devices");
                if (this.searchThread == null) {
                    this.searchThread = new DeviceSearchThread(this, this.controlPoint);
                    this.searchThread.setListener(this);
                }

                // A running thread is woken for an immediate pass; otherwise it is started for the
                // first time.
                if (this.searchThread.isAlive()) {
                    this.searchThread.wakeUp();
                } else {
                    this.searchThread.start();
                }
            } else {
                DownloadTask task;
                if (action.equals("download")) {
                    String id = intent.getStringExtra("download_file_id");
                    MediaItem item = this.transferManager.getNodeById(id);
                    // An id with no matching node is ignored.
                    if (item != null) {
                        // A non-negative result is the new job id. -1 toasts be_downloading, -2
                        // already_downloaded, and other negative values do nothing.
                        int ret = this.transferManager.getDownloadLoader().addDownload(item);
                        if (ret < 0) {
                            if (ret == -1) {
                                Toast.makeText(this, item.getTitle() + " " + this.getText(R.string.be_downloading), Toast.LENGTH_SHORT).show();
                            }

                            if (ret == -2) {
                                Toast.makeText(this, item.getTitle() + " " + this.getText(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Folders get a FolderDownloadTask, which also carries the node id;
                            // files get a ManagedDownloadTask.
                            if (item.isFolder()) {
                                task = new FolderDownloadTask(ret,
                                        item.getTitle(), item.getResourceUrl(), item.getId());
                            } else {
                                task = new ManagedDownloadTask(ret,
                                        item.getTitle(), item.getResourceUrl());
                            }

                            // The task is registered with the client before the queue takes it.
                            this.transferManager.addDownload(task);
                            this.downloadQueue.enqueue(task);
                        }
                    }
                } else {
                    if (action.equals("toggle_download")) {
                        // A missing extra gives job id 0; an id with no task does nothing.
                        jobId = intent.getLongExtra("download_job_id", 0L);
                        task = this.transferManager.findDownload(jobId);
                        if (task != null) {
                            this.downloadQueue.toggleTask(task);
                        }
                    } else if (action.equals("old_download")) {
                        // Requeues an existing task found by its job id.
                        jobId = intent.getLongExtra("download_job_id", 0L);
                        task = this.transferManager.findDownload(jobId);
                        if (task != null) {
                            this.downloadQueue.enqueue(task);
                        }
                    } else if (action.equals("reset_download")) {
                        // Only the queue is cleared; the client's task list is not touched here.
                        this.downloadQueue.clear();
                    } else if (action.equals("remove_download")) {
                        jobId = intent.getLongExtra("download_job_id", 0L);
                        task = this.transferManager.findDownload(jobId);
                        // The loader and the client drop the task only when the queue reports it
                        // cancelled.
                        if (task != null && this.downloadQueue.cancelTask(task)) {
                            this.transferManager.getDownloadLoader().removeDownload(task.getId());
                            this.transferManager.removeDownload(task);
                        }
                    }
                }
            }
        }

        // Whatever the action, the default start mode from Service is returned.
        return super.onStartCommand(intent, flags, startId);
    }
}
