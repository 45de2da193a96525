/*
 * Runnable posted to the callback handler. It passes a finished QueryTask's media type and groups
 * to that task's callback, so the callback runs on the handler's thread.
 */
package com.xiaomi.mishare.common;

import java.util.HashMap;

final class QueryDelivery implements Runnable {
	private HashMap groups;
	private QueryTask task;

	QueryDelivery(QueryTask task, HashMap groups) {
		this.task = task;
		this.groups = groups;
	}

	public final void run() {
		this.task.callback.onGroupsLoaded(this.task.mediaType, this.groups);
	}
}
