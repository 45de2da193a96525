/*
 * Remote shutdown screen that schedules, shows and cancels a shutdown on the connected computer
 * and can lock its screen. shutdownState tracks three views: 1 is idle with the action buttons, 2
 * is the time picker and 3 is a countdown. Replies to sendAction come back in onRemoteResult, the
 * GetShutdownState answer in onActionResult, and pushed status in onShutdownStatus, and each moves
 * between views through resetToIdle or showCountdown. shutdownTime holds the target in epoch
 * seconds, and the countdown is redrawn by countdownTicker posted on the handler created in
 * onCreate.
 */
package com.xiaomi.mishare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.downloadtask.ActionResultCallback;
import com.xiaomi.mishare.downloadtask.RemoteControlCallback;
import com.xiaomi.mishare.downloadtask.ShutdownStatusListener;
import com.xiaomi.mishare.view.ActionSheetBuilder;

import java.util.Calendar;
import java.util.HashMap;

public class RemoteShutdownActivity extends ConnectionStateActivity implements RemoteControlCallback, ActionResultCallback, ShutdownStatusListener {
	private View shutdownLayout;
	private View timingLayout;
	TextView timingPromptText;
	private View countdownLayout;
	private TextView countdownText;
	TimePicker timePicker;
	Handler handler;
	/**
	 * Target shutdown time in seconds since the epoch; 0 when nothing is scheduled.
	 */
	long shutdownTime = 0;
	/**
	 * Countdown text format chosen by setShutdownTime: 1 shows seconds only, 2 shows mm:ss and 3
	 * shows hh:mm:ss.
	 */
	private int countdownMode = 1;
	private Runnable countdownTicker = new CountdownRunnable(this);
	int shutdownState = 1;
	
	/**
	 * Sets shutdownState to 2, the time-picker state, and returns 2.
	 */
	static int setTimingState(RemoteShutdownActivity activity, int state) {
		activity.shutdownState = 2;
		return 2;
	}
	
	/**
	 * Takes an absolute time in epoch seconds and picks the format from the time left. 45 s left
	 * gives mode 1 at text size 50, 125 s gives mode 2, and 3725 s gives mode 3, both of these at
	 * size 30.
	 */
	private void setShutdownTime(long sec) {
		this.shutdownTime = sec;
		long now = Calendar.getInstance().getTimeInMillis() / 1000;
		if (this.shutdownTime - now <= 60) {
			this.countdownMode = 1;
			countdownText.setTextSize(50);
		} else if (this.shutdownTime - now < 3600) {
			this.countdownMode = 2;
			countdownText.setTextSize(30);
		} else {
			this.countdownMode = 3;
			countdownText.setTextSize(30);
		}
	}
	
	/**
	 * Stores the absolute target, then sends the remaining seconds as the Time header, so a target
	 * 300 s ahead sends "300". The reply arrives in onRemoteResult under Shutdown.
	 */
	static void scheduleShutdown(RemoteShutdownActivity activity, long sec) {
		activity.setShutdownTime(sec);
		HashMap headers = new HashMap();
		long now = Calendar.getInstance().getTimeInMillis() / 1000;
		headers.put("Time", Long.toString(activity.shutdownTime - now));
		activity.connectionManager.sendAction("Shutdown", headers, activity);
	}
	
	static void lockScreen(RemoteShutdownActivity activity) {
		activity.connectionManager.sendAction("LockScreen", null, activity);
	}
	
	static void cancelShutdown(RemoteShutdownActivity activity) {
		activity.connectionManager.sendAction("CancelShutdown", null, activity);
	}
	
	/**
	 * Asks the server for its current schedule; the answer arrives in onActionResult.
	 */
	final void querySchedule() {
		connectionManager.queryAction(
				"GetShutdownState", this);
	}
	
	/**
	 * Also removes any pending countdownTicker post, so no tick runs after the reset.
	 */
	final void resetToIdle() {
		shutdownState = 1;
		shutdownLayout.setVisibility(View.VISIBLE);
		timingLayout.setVisibility(View.INVISIBLE);
		countdownLayout.setVisibility(View.INVISIBLE);
		shutdownTime = 0;
		handler.removeCallbacks(countdownTicker);
	}
	
	private void showCountdown() {
		shutdownState = 3;
		shutdownLayout.setVisibility(View.INVISIBLE);
		timingLayout.setVisibility(View.INVISIBLE);
		countdownLayout.setVisibility(View.VISIBLE);
		updateCountdownText();
		// Removing before posting means repeated calls leave a single pending tick rather than
		// stacking several.
		handler.removeCallbacks(countdownTicker);
		handler.postDelayed(countdownTicker, 1000);
	}
	
	private void showPromptDialog() {
		View promptView = LayoutInflater.from(this).inflate(R.layout.shutdown_prompt_dialog, null);
		new ActionSheetBuilder(this)
			.setTitle(R.string.shutdown_prompt_dialog_title)
			.setView(promptView)
			.setPositiveButton(R.string.shutdown_prompt_dialog_ok, null)
			.create()
			.show();
	}
	
	private void initTimePicker() {
		Calendar cal = Calendar.getInstance();
		// Defaults the picker to one hour and one minute after the current time.
		this.timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY) + 1);
		this.timePicker.setCurrentMinute( cal.get(Calendar.MINUTE) + 1 );
	}
	
	final void updateCountdownText() {
		String text = "";
		long now = Calendar.getInstance().getTimeInMillis() / 1000;
		// Once the target has passed, the method returns without touching the text, so the last
		// value stays on screen.
		if (now > shutdownTime) return;
		// Splits the remaining seconds: 3725 gives 1 h, 2 min and 5 s, shown as 01:02:05 in mode
		// 3. 125 gives 02:05 in mode 2, and mode 1 shows the raw total.
		int left = (int)(shutdownTime - now);
		int hours = left / 3600;
		int minutes = left / 60 % 60;
		int seconds = left - (hours * 3600) - (minutes * 60);
		switch (this.countdownMode) {
		case 1:
			text = Integer.toString(left);
			break;
		case 2:
			text = String.format("%02d:%02d", minutes, seconds);
			break;
		case 3:
			text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			break;
		}
		countdownText.setText(text);
	}
	
	@Override
	final int getLayoutId() {
		return R.layout.remote_shutdown_activity;
	}

	@Override
	public final void onRemoteResult(int code, String action, HashMap headers) {
		if (action.equals("Shutdown")) {
			if (code == 200) {
				this.showCountdown();
			} else if (code == 403) {
				this.showPromptDialog();
			} else {
				Toast.makeText(this, R.string.shutdown_failed, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("CancelShutdown")) {
			if (code == 200) {
				this.resetToIdle();
			} else {
				Toast.makeText(this, R.string.cancel_shutdown_failed, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("LockScreen")) {
			if (code != 200) {
				if (code == 403) {
					this.showPromptDialog();
				} else if (code == 501) {
					Toast.makeText(this, R.string.server_version_too_low, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.lock_screen_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public final void onActionResult(int code, HashMap headers) {
		if (connectionManager.isConnected()) {
			// A failed query always returns the screen to idle, and if the user was on the time
			// picker the prompt dialog is shown first.
			if (code != 200) {
				if (shutdownState == 2) {
					this.showPromptDialog();
				}
				this.resetToIdle();
			} else {
				String status = (String)headers.get("ShutdownState");
				if (status.equals("NoSchedule")) {
					// With nothing scheduled, a user on the time picker stays there with the
					// picker reset to an hour and a minute ahead; from idle or countdown the
					// screen goes idle.
					if (this.shutdownState == 1 || this.shutdownState == 3) {
						this.resetToIdle();
					} else if (this.shutdownState == 2) {
						shutdownState = 2;
						shutdownLayout.setVisibility(View.INVISIBLE);
						timingLayout.setVisibility(View.VISIBLE);
						countdownLayout.setVisibility(View.INVISIBLE);
						this.initTimePicker();
						handler.removeCallbacks(countdownTicker);
					}
				} else {
					// Any other state carries the seconds remaining in Time, which becomes an
					// absolute target: 90 at epoch second 1000 gives 1090 and mode 2.
					int time = Integer.parseInt((String)headers.get("Time"));
					long now = Calendar.getInstance().getTimeInMillis();
					this.setShutdownTime(now / 1000 + time);
					this.showCountdown();
				}
			}
		}
	}
	
	@Override
	public final void onShutdownStatus(String status) {
		if (connectionManager.isConnected()) {
			if (status.equals("NoSchedule")) {
				this.resetToIdle();
			} else if (status.equals("Shutdowning")) {
				// The countdown uses the shutdownTime already stored, because this status carries
				// no time.
				this.showCountdown();
			}
		}
	}
	
	@Override
	public final void onServerConnected() {
		super.onServerConnected();
		shutdownLayout.setVisibility(View.VISIBLE);
		timingLayout.setVisibility(View.INVISIBLE);
		countdownLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onServerLost() {
		super.onServerLost();
		shutdownLayout.setVisibility(View.INVISIBLE);
		timingLayout.setVisibility(View.INVISIBLE);
		countdownLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		((TextView)findViewById(R.id.title_text)).setText(R.string.remote_shutdown);
		shutdownLayout = findViewById(R.id.layout_shutdown);
		timingLayout = findViewById(R.id.layout_timing);
		countdownLayout = findViewById(R.id.layout_countdown);
		findViewById(R.id.btn_shutdown).setOnClickListener(new DelayShutdownClickListener(this));
		findViewById(R.id.btn_timing).setOnClickListener(new TimingClickListener(this));
		findViewById(R.id.btn_lock_screen).setOnClickListener(new LockScreenClickListener(this));
		timingPromptText = (TextView)findViewById(R.id.text_timing_prompt);
		timePicker = (TimePicker)findViewById(R.id.time_picker);
		this.timePicker.setIs24HourView(true);
		this.timePicker.setOnTimeChangedListener(new TimePickerChangedListener(this));
		initTimePicker();
		findViewById(R.id.btn_start_countdown).setOnClickListener(new ScheduledTimeClickListener(this));
		this.countdownText = (TextView)findViewById(R.id.text_countdown);
		findViewById(R.id.btn_cancel_shutdown).setOnClickListener(new ShutdownCancelClickListener(this));
	}
	@Override
	public void onBackPressed() {
		// Back from the time picker returns to idle instead of leaving the activity.
		if (timingLayout.getVisibility() == View.VISIBLE) {
			this.resetToIdle();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// Registers for pushed shutdown status, which is delivered to onShutdownStatus; onDestroy
		// stops it.
		connectionManager.startShutdownListening(this, this);
	}
	
	@Override
	protected void onDestroy() {
		connectionManager.stopShutdownListening(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Helper.onPageEnd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Helper.onPageStart(this, Keys.remoteControlPage);
		if (connectionManager.isConnected()) {
			// Each return to the foreground refreshes the view from the server's schedule while
			// connected.
			this.querySchedule();
		}
	}
}
