/*
 * Base activity that shows one of three panels (Wi-Fi disconnected, connecting, or connected)
 * according to the shared FileShareClient's server status. Subclasses supply the layout. onCreate
 * inflates it, binds the panels in initViews, registers for status callbacks, and picks the first
 * panel from the client's current state. Each callback shows its own panel, hides the other two,
 * and starts or stops the loading animation; onDestroy unregisters. Back presses are forwarded to
 * the parent MainActivity, so the activity must be hosted inside one.
 */
package com.xiaomi.mishare.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.ServerStatusListener;

abstract class ConnectionStateActivity extends Activity implements
		ServerStatusListener {

	protected FileShareClient connectionManager = null;

	private View wifiDisconnectedView;
	private View dlnaConnectingView;
	private AnimationDrawable loadingAnimation;
	private View dlnaConnectedView;

	abstract int getLayoutId();

	@Override
	public void onServerLost() {
		if (wifiDisconnectedView.getVisibility() != View.VISIBLE) {
			wifiDisconnectedView.setVisibility(View.VISIBLE);
			dlnaConnectingView.setVisibility(View.GONE);
			loadingAnimation.stop();
			dlnaConnectedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onServerConnecting() {
		// Skipping when the panel is already visible keeps repeated connecting callbacks from
		// restarting the animation.
		if (dlnaConnectingView.getVisibility() != View.VISIBLE) {
			wifiDisconnectedView.setVisibility(View.GONE);
			dlnaConnectingView.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			dlnaConnectedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onServerConnected() {
		if (dlnaConnectedView.getVisibility() != View.VISIBLE) {
			wifiDisconnectedView.setVisibility(View.GONE);
			dlnaConnectingView.setVisibility(View.GONE);
			loadingAnimation.stop();
			dlnaConnectedView.setVisibility(View.VISIBLE);
		}
	}

	protected void initViews() {
		wifiDisconnectedView = findViewById(R.id.layout_wifi_disconnected);
		dlnaConnectingView = findViewById(R.id.layout_dlna_connecting);
		// The loading image's background in the layout must be an AnimationDrawable, or this cast
		// fails.
		loadingAnimation = (AnimationDrawable) findViewById(R.id.image_loading).getBackground();
		dlnaConnectedView = findViewById(R.id.layout_dlna_connected);
		findViewById(R.id.btn_connect_miwifi).setOnClickListener(new WifiSettingsClickListener(this));
	}

	public MainActivity getMainActivity() {
		// Only valid when this activity is embedded in a MainActivity; otherwise getParent gives
		// no MainActivity.
		return (MainActivity) getParent();
	}

	@Override
	public void onBackPressed() {
		getMainActivity().onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before any status callback, because every callback reads the panel
		// fields it sets.
		setContentView(getLayoutId());
		initViews();
		connectionManager = MiShareApplication.getInstance().getFileShareClient();
		connectionManager.startConnectionListening(this, this);
		// If the client is not searching and Wi-Fi is up, no panel is changed here. The layout's
		// default visibility then stays until the first callback.
		if (connectionManager.isSearching()) {
			if (connectionManager.isConnected()) {
				onServerConnected();
			} else {
				onServerConnecting();
			}
		} else if (!Helper.isWifiConnected(this)) {
			onServerLost();
		}
	}

	@Override
	protected void onDestroy() {
		connectionManager.stopConnectionListening(this);
		super.onDestroy();
	}
}
