/*
 * Click handler that opens the system Wi-Fi settings screen from the activity it was built with,
 * using the android.settings.WIFI_SETTINGS intent.
 */
package com.xiaomi.mishare.activity;

import android.content.Intent;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {

	private ConnectionStateActivity activity;

	WifiSettingsClickListener(ConnectionStateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	}
}
