/*
 * BroadcastReceiver bound to one ShareService; it reacts only to Wi-Fi network-state broadcasts
 * and reads their NetworkInfo extra.
 */
package com.xiaomi.mishare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.xiaomi.mishare.log.MiLog;

/**
 * When Wi-Fi reaches CONNECTED, makes the service's search thread start its ControlPoint again on
 * the new network. Other states are ignored.
 */
final class WifiStateReceiver extends BroadcastReceiver {
    private ShareService service;

    WifiStateReceiver(ShareService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The extra may be absent and give null, so it is checked before its state is read.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // No search thread exists before the first search_devices; nothing to reset then.
            if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)
                    && this.service.searchThread != null) {
                MiLog.debug("wifi connected, reset search");
                this.service.searchThread.resetSearch();
            }
        }
    }
}
