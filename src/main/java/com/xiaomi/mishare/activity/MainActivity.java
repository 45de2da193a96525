/*
 * Hosts three tabs (share, PPT control, remote shutdown), slides an underline cursor between them,
 * and drives background work from the activity lifecycle. onCreate builds the tabs and cursor,
 * fetches the shared FileShareClient, registers NetworkChangeReceiver and may start a quiet
 * upgrade check. onResume and Wi-Fi connection broadcasts both lead to startSyncIfConnected, which
 * starts the client only when Wi-Fi is up and the client is not already searching. The menu key
 * opens an action sheet whose item leads to a verbose upgrade check, and the upgradeChecker field
 * is shared with the dialog listeners that cancel it.
 */
package com.xiaomi.mishare.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.xiaomi.common.library.utils.SharedPreferenceUtils;
import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.update.UpgradeChecker;
import com.xiaomi.mishare.view.ActionSheetBuilder;

public class MainActivity extends TabActivity {
	private FileShareClient fileShareClient = null;
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);
	/**
	 * Package-visible so the dialog and cancel listeners in this package can call cancel() on it;
	 * null until onCreate assigns it.
	 */
	UpgradeChecker upgradeChecker =  null;
	
	private int cursorWidth, tabWidth;
	private ImageView cursorView;
	/**
	 * Destination tab index for slideCursorFrom; this class only reads it.
	 */
	int currentTab;
	/**
	 * Time of the last back press that showed the exit toast, in ms since the epoch; 0 until the
	 * first press.
	 */
	private long lastBackPressTime;
	String[] menuItems;
	
	/**
	 * Both checks matter: callers include the Wi-Fi broadcast receiver and every onResume, so the
	 * client may already be running, and start() is reached only when Wi-Fi is connected and the
	 * client is not searching.
	 */
	final void startSyncIfConnected(){
		if (Helper.isWifiConnected(this)) {
			if (!fileShareClient.isSearching()) {
	        	fileShareClient.start();
	        }
		}
	}

	/**
	 * Does nothing when fromTab is already currentTab, and does not change currentTab itself. Offsets
	 * are whole tab widths: with tabWidth 360, tab 2 sits at 720 px.
	 */
	final void slideCursorFrom(int fromTab) {
		if (fromTab == this.currentTab) return;
		Animation animation = new TranslateAnimation(tabWidth * fromTab, tabWidth
				* currentTab, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorView.startAnimation(animation);
	}

	private void addTab(String tabName, int iconId, Class intentClass) {
		TabHost tabHost = getTabHost();
		// Each tab indicator is a fresh ImageView inflated from tab_indicator that shows only the
		// icon; the tab content is an Intent for the given activity class.
		ImageView icon = (ImageView) View.inflate(this,
				R.layout.tab_indicator, null);
		icon.setImageResource(iconId);
		tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(icon)
				.setContent(new Intent(this, intentClass)));
	}

	/**
	 * Verbose check: the callback shows a progress dialog and reports every outcome with a toast,
	 * unlike the quiet check started in onCreate.
	 */
	static void checkUpgradeVerbosely(MainActivity activity) {
		activity.upgradeChecker.checkUpgrade(new UpgradeCheckCallback(activity, true));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu items are built on the first menu press and reused on later presses.
			if (menuItems == null) {
				menuItems = new String[] { getString(R.string.check_upgrade) };
			}
			new ActionSheetBuilder(this).setItems(menuItems,
					new ItemClickListener(this)).show();
		}
		// The menu key is still passed on to the default handling after the sheet is shown.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Two presses within 2000 ms exit: presses at 10000 and 11500 finish the activity, while
		// presses at 10000 and 12500 only show the toast again and restart the window from 12500.
		if (now - lastBackPressTime < 2000) {
			finish();
		} else {
			lastBackPressTime = now;
			Toast.makeText(this, R.string.exit_app_tips, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		addTab("share", R.drawable.tab_icon_share, ShareActivity.class);
		addTab("ppt", R.drawable.tab_icon_ppt, PptControlActivity.class);
		addTab("shutdown", R.drawable.tab_icon_shutdown, RemoteShutdownActivity.class);

		cursorView = (ImageView) findViewById(R.id.image_cursor);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		cursorWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tab_indicator_down_cursor).getWidth();
		// The three tabs share the screen width equally, with integer division, so a width of 1080
		// px gives 360 px per tab.
		tabWidth = displayMetrics.widthPixels / 3;
		Matrix matrix = new Matrix();
		// Centres the cursor under the first tab: with tabWidth 360 and a 120 px cursor bitmap it
		// is shifted 120 px to the right.
		matrix.postTranslate((tabWidth - cursorWidth) / 2, 0);
		cursorView.setImageMatrix(matrix);
		cursorView.setImageResource(R.drawable.tab_indicator_down_cursor);
		cursorView.setImageMatrix(matrix);
		
		getTabHost().setOnTabChangedListener(new TabChangeListener(this));
		// Must be assigned before the receiver is registered, because the receiver calls
		// startSyncIfConnected, which dereferences this client.
		fileShareClient = MiShareApplication.getInstance().getFileShareClient();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	    registerReceiver(networkReceiver, filter);
	    upgradeChecker = new UpgradeChecker(this, "mishare", "0");
	    // check upgrade in background
	    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
	    long lastCheckUpgradeTime = preference.getLong("last_check_upgrade_time", 0);
	    long now = System.currentTimeMillis();
	    // A quiet check runs at most once per 604800000 ms (seven days). The time is stored when
	    // the check starts, not when it succeeds, and the default of 0 means the first launch
	    // always checks.
	    if (now - lastCheckUpgradeTime > 604800000L) {
	    	upgradeChecker.checkUpgrade(new UpgradeCheckCallback(this, false));
	    	SharedPreferenceUtils.putLong(this, "last_check_upgrade_time", now);
	    }
	}

	@Override
	protected void onDestroy() {
		// Stops the shared client and unregisters the receiver, so no later broadcast reaches this
		// destroyed activity.
		fileShareClient.stop();
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Slides the cursor from the tab named by the upload_page extra (0 if absent) to
		// currentTab. A null intent passes currentTab, which makes the slide a no-op.
		slideCursorFrom(intent != null ? intent.getIntExtra("upload_page",
				0) : currentTab);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startSyncIfConnected();
	}

}
