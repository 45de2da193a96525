/*
 * Broadcast receiver that MainActivity registers for Wi-Fi network state changes. When the carried
 * NetworkInfo reports CONNECTED, it asks the activity to start syncing, and startSyncIfConnected
 * repeats the Wi-Fi check itself.
 */
package com.xiaomi.mishare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

final class NetworkChangeReceiver extends BroadcastReceiver{
	private MainActivity activity;
	NetworkChangeReceiver(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	        if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
	        	activity.startSyncIfConnected();
			}
		}
	}
}
