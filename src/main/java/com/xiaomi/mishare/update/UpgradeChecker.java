/*
 * Wraps one UpdateChecker for the UI. checkUpgrade runs checkUpdate on a new thread and posts the
 * result. download hands startUpdate a DownloadCallback that reposts every event. install and
 * cancel call straight through on the caller's thread. All posting goes through one Handler on the
 * main looper, so callbacks arrive in the order they were posted.
 */
package com.xiaomi.mishare.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asynchronous front of UpdateChecker for the UI: the check runs on a thread of its own, the
 * download in the engine's DownloadTask, and every callback arrives on the main thread.
 */
public final class UpgradeChecker
{
    private Context context;
    private String app;
    private String uuid;
    private UpdateChecker checker;
    private Handler handler;
    
    public UpgradeChecker(final Context context, final String app, final String uuid) {
        this.context = context;
        this.app = app;
        this.uuid = uuid;
        this.checker = new UpdateChecker();
        // Bound to the main looper whichever thread builds this object.
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    // Codes as UpdateChecker.checkUpdate gives them; the text is the upgrade's notes.
    public final void checkUpgrade(final UpgradeCallback callback) {
        // Called synchronously, before the worker thread exists.
        callback.onCheckStarted();
        // Each call starts a fresh thread; overlapping calls are left to checkUpdate, whose code 1
        // reports a check already running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = checker.checkUpdate(context, app, uuid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The notes are read when this runnable runs on the main thread, not at
                        // the moment the check returned.
                        callback.onCheckFinished(code, checker.getRemark());
                    }
                });
            }
        }).start();
    }
    
    public final void download(final MainThreadDownloadCallback callback) {
        // Engine events may come on any thread; each is reposted with its arguments captured as
        // finals.
        this.checker.startUpdate(this.context, new DownloadCallback() {
            @Override
            public void onDownloadStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadStarted();
                    }
                });
            }
            
            @Override
            public void onProgress(final long done, final long size) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadProgress(done, size);
                    }
                });
            }
            
            @Override
            public void onDownloadComplete(final String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFinished(path);
                    }
                });
            }
            
            @Override
            public void onDownloadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFailed();
                    }
                });
            }
        });
    }
    
    public final void install() {
        this.checker.installApk(this.context);
    }
    
    // An offered upgrade keeps the engine checking until it is installed or cancelled here.
    public final void cancel() {
        this.checker.resetChecking();
    }
}
