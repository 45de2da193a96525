/*
 * Remote presentation control screen with two modes: a play view with a start button, and a slide
 * view that forwards touches to a slide view and sends page commands. Every command goes out
 * through connectionManager as a PptControl action with a PptCommand header (Show, Prev, Next or
 * Escape), and onRemoteResult switches between the two views from the reply. A dim-screen wake
 * lock is held only while the slide view shows and the activity is in the foreground.
 */
package com.xiaomi.mishare.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.common.Keys;
import com.xiaomi.mishare.downloadtask.RemoteControlCallback;
import com.xiaomi.mishare.view.PageNavigator;
import com.xiaomi.mishare.view.PptSlideView;

import java.util.HashMap;

public class PptControlActivity extends ConnectionStateActivity implements RemoteControlCallback, PageNavigator{
	private View playLayout;
	private View slideLayout;
	/**
	 * Created in onCreate; acquired and released only through setScreenAwake.
	 */
	private WakeLock wakeLock;
	private PptSlideView slideView;
	
	/**
	 * The isHeld checks keep acquire and release paired. The lock is reference counted by default,
	 * so a second acquire would need a second release, and a release while not held would throw.
	 */
	private void setScreenAwake(boolean isAwake) {
		if (isAwake && !wakeLock.isHeld()) {
			wakeLock.acquire();
		} else if (!isAwake && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	@Override
	final int getLayoutId() {
		return R.layout.ppt_control_activity;
	}
	
	@Override
	public final void onRemoteResult(int code, String response,
			HashMap headers) {
		// Replies that arrive once disconnected are ignored, so they cannot change the views.
		if (connectionManager.isConnected()) {
			// Relies on the reply headers carrying the PptCommand that was sent.
			String command = (String)headers.get("PptCommand");
			// Escape returns to the play view whatever the code. For Show, Prev and Next, a 200
			// keeps or enters the slide view, and any other code falls back to the play view with
			// a prompt to open a presentation.
			if (command.equals("Escape")) {
				playLayout.setVisibility(View.VISIBLE);
				slideLayout.setVisibility(View.INVISIBLE);
				setScreenAwake(false);
			} else if (code == 200) {
				playLayout.setVisibility(View.INVISIBLE);
				slideLayout.setVisibility(View.VISIBLE);
				Helper.countEvent(Keys.pptOperation,
						Keys.playPptSuccess);
				setScreenAwake(true);
			} else {
				playLayout.setVisibility(View.VISIBLE);
				slideLayout.setVisibility(View.INVISIBLE);
				Helper.countEvent(Keys.pptOperation,
						Keys.playPptFail);
				setScreenAwake(false);
				Toast.makeText(this, R.string.please_open_ppt, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public final void onServerConnected() {
		super.onServerConnected();
		playLayout.setVisibility(View.VISIBLE);
		slideLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onServerLost() {
		super.onServerLost();
		playLayout.setVisibility(View.INVISIBLE);
		slideLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		((TextView)findViewById(R.id.title_text)).setText(R.string.ppt_control);
		playLayout = findViewById(R.id.layout_play_ppt);
		slideLayout = findViewById(R.id.layout_slide_ppt);
		// This activity is passed as the slide view's listener; prevPage and nextPage below are
		// its PageNavigator methods.
		findViewById(R.id.btn_play_ppt).setOnClickListener(new PlayPptClickListener(this));
		slideView = (PptSlideView)findViewById(R.id.ppt_slide_view);
		slideView.setSlideListener(this);
	}
	
	@Override
	public final void prevPage() {
		// Prev and Next replies also go through onRemoteResult, so a failed page command drops
		// back to the play view with a toast.
		HashMap headers = new HashMap();
		headers.put("PptCommand", "Prev");
		connectionManager.sendAction("PptControl", headers, this);
	}
	
	@Override
	public final void nextPage() {
		HashMap headers = new HashMap();
		headers.put("PptCommand", "Next");
		connectionManager.sendAction("PptControl", headers, this);
	}
	
	@Override
	public void onBackPressed() {
		// In slide mode, back sends Escape instead of leaving. The view switches back to play only
		// when the Escape reply reaches onRemoteResult.
		if (slideLayout.getVisibility() == View.VISIBLE) {
			HashMap headers = new HashMap();
			headers.put("PptCommand", "Escape");
			connectionManager.sendAction("PptControl", headers, this);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The screen-dim lock keeps the display on during a presentation; it must exist before
		// onResume or onDestroy call setScreenAwake.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mishare");
	}
	
	@Override
	protected void onDestroy() {
		this.setScreenAwake(false);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Helper.onPageEnd();
		// The lock is dropped whenever the activity leaves the foreground and is taken again in
		// onResume only if the slide view is still showing.
		this.setScreenAwake(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Helper.onPageStart(this, Keys.pptPage);
		if (slideLayout.getVisibility() == View.VISIBLE) {
			this.setScreenAwake(true);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (slideLayout.getVisibility() == View.VISIBLE) {
			slideView.handleTouch(event);
		}
		// Touches are always consumed, but they reach the slide view only in slide mode.
		return true;
	}

}
