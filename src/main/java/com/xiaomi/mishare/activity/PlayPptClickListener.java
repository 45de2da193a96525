/*
 * Play button handler for PptControlActivity: it sends a PptControl action with PptCommand Show
 * and passes the activity as callback, so the result arrives in the activity's onRemoteResult.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

import java.util.HashMap;

final class PlayPptClickListener implements View.OnClickListener{
	private PptControlActivity activity;
	PlayPptClickListener(PptControlActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		HashMap headers = new HashMap();
		headers.put("PptCommand", "Show");
		this.activity.connectionManager
			.sendAction("PptControl", headers, this.activity);
	}
}
