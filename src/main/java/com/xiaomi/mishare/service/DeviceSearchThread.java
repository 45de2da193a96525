/*
 * Background loop that discovers UPnP root devices while Wi-Fi is connected. Until the control
 * point has started, each pass calls start(); once that succeeds, later passes call search().
 * Results go to the optional SearchListener. Between passes the thread waits up to 30 seconds or
 * until wakeUp(), resetSearch() or stopThread() notifies it, and after the loop ends it stops the
 * control point.
 */
package com.xiaomi.mishare.service;

import android.content.Context;

import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.log.MiLog;

import org.cybergarage.upnp.ControlPoint;

public final class DeviceSearchThread extends Thread {
    private Context context;
    private ControlPoint controlPoint;
    private boolean searchStarted;
    private boolean stopped;
    /**
     * Guarded by this object's monitor; it records a wake-up so that one arriving outside wait()
     * is still seen.
     */
    private boolean woken;
    private SearchListener listener;

    public DeviceSearchThread(Context ctx, ControlPoint cp) {
        this.searchStarted = false;
        this.stopped = false;
        this.context = ctx;
        this.controlPoint = cp;
    }

    public final void wakeUp() {
        synchronized (this) {
            this.woken = true;
            this.notifyAll();
        }
    }

    public final void setListener(SearchListener searchListener) {
        this.listener = searchListener;
    }

    public final void resetSearch() {
        // The next pass calls start() again instead of search().
        this.searchStarted = false;
        this.wakeUp();
    }

    /**
     * The thread leaves its loop after the current pass, then calls stop() on the control point.
     */
    public final void stopThread() {
        this.stopped = true;
        this.wakeUp();
    }

    @Override
    public final void run() {
        MiLog.debug("DLNAThread runing");

        while (!this.stopped) {
            // Without Wi-Fi the pass does nothing and goes straight to the wait.
            if (Helper.isWifiConnected(this.context)) {
                try {
                    boolean result;
                    if (this.searchStarted) {
                        byte mx = 3;
                        this.controlPoint.search("upnp:rootdevice", mx);
                        // The outcome of search() is not read, so every search pass reports true.
                        result = true;
                        MiLog.debug("ControlPoint.search() result = " + result);
                        if (this.listener != null) {
                            this.listener.onSearchComplete(result);
                        }
                    } else {
                        byte mx = 3;
                        result = this.controlPoint.start("upnp:rootdevice", mx);
                        MiLog.debug("ControlPoint.start() result = " + result);
                        // A failed start leaves searchStarted false, so the next pass tries
                        // start() again.
                        this.searchStarted = result;
                        if (result && this.listener != null) {
                            this.listener.onControlPointStarted();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the control point or the listener is printed and the loop
                    // goes on.
                    e.printStackTrace();
                }
            }

            synchronized (this) {
                try {
                    // A wake-up that came during the pass is not lost: the next pass starts at once.
                    if (!this.woken) {
                        this.wait(30000L);
                    }
                    this.woken = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.controlPoint.stop();
        MiLog.debug("DLNAThread over");
    }
}
