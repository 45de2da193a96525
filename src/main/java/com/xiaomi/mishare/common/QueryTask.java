/*
 * Background job that builds the bucket map for one media query. run calls
 * MediaQuery.collectGroups for each URI in order with the same map, so buckets found on both
 * internal and external storage merge. It then posts a QueryDelivery to the callback handler. The
 * map is built on the thread running run and read on the callback thread after the post.
 */
package com.xiaomi.mishare.common;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class QueryTask implements Runnable {
	private Context context;
	/**
	 * Read by QueryDelivery. When it is null the results are dropped and callbackHandler is not
	 * touched.
	 */
	final QueryCallback callback;
	private Handler callbackHandler;
	private String dataColumn;
	private PathFilter filter;
	private String idColumn;
	private String bucketIdColumn;
	private MediaQuery query;
	private ArrayList uris;
	private String bucketNameColumn;
	/**
	 * Passed back unchanged to the callback: 1 for images and 2 for videos, as set by MediaQuery.
	 */
	final int mediaType;

	QueryTask(MediaQuery query, Context context, ArrayList uris, String idColumn, String dataColumn, String bucketIdColumn, String bucketNameColumn, PathFilter filter, QueryCallback callback, Handler callbackHandler, int mediaType) {
		this.query = query;
		this.context = context;
		this.uris = uris;
		this.idColumn = idColumn;
		this.dataColumn = dataColumn;
		this.bucketIdColumn = bucketIdColumn;
		this.bucketNameColumn = bucketNameColumn;
		this.filter = filter;
		this.callback = callback;
		this.callbackHandler = callbackHandler;
		this.mediaType = mediaType;
	}

	public final void run() {
		HashMap groups = new HashMap();
		Iterator iterator = this.uris.iterator();
		while (iterator.hasNext()) {
			MediaQuery.collectGroups(this.context, Uri.class.cast(iterator.next()), this.idColumn, this.dataColumn,
					this.bucketIdColumn, this.bucketNameColumn, groups, this.filter);
		}

		if (this.callback != null) {
			this.callbackHandler.post(new QueryDelivery(this, groups));
		}
	}
}
