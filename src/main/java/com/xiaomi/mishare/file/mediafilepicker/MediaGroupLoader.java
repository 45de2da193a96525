/*
 * Holds the bucket map from one media query and loads thumbnails for its items on a pool of four
 * threads. getCachedBitmap checks the shared BitmapCache by path, then this loader's own map of
 * soft references keyed by MediaItem. loadBitmap queues a ThumbnailTask that fills that map and
 * reports on the main thread. Only mediaType and groups survive serialization; the cache, key list
 * and executor are transient and rebuilt on demand, so initCache and initExecutor run before each
 * use.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.mishare.common.BitmapCache;
import com.xiaomi.mishare.common.ImageSize;
import com.xiaomi.mishare.common.MediaItem;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaGroupLoader implements Serializable {
	/**
	 * Maps each MediaItem to a SoftReference of its Bitmap. Keys match by item id.
	 */
	transient ConcurrentHashMap bitmapCache;
	private int mediaType;
	public HashMap groups;
	private transient ArrayList groupKeys;
	private transient ExecutorService executor;
	/**
	 * Target size for the fallback decode in ThumbnailTask.
	 */
	static final transient ImageSize THUMBNAIL_SIZE;

	static {
		THUMBNAIL_SIZE = new ImageSize(120, 120);
	}

	/**
	 * Deserialization skips this constructor, so the transient fields start null in a copy.
	 */
	public MediaGroupLoader() {
		this.groupKeys = null;
		this.initCache();
		this.initExecutor();
	}

	public MediaGroupLoader(int mediaType, HashMap groups) {
		this();
		this.mediaType = mediaType;
		this.groups = groups;
	}

	final void initCache() {
		if (this.bitmapCache == null) {
			this.bitmapCache = new ConcurrentHashMap();
		}
	}

	private void initExecutor() {
		// A pool that was shut down is replaced, so loadBitmap after shutdown starts a new pool of
		// four threads.
		if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
			this.executor = Executors.newFixedThreadPool(4);
		}
	}

	public final int getMediaType() {
		return this.mediaType;
	}

	public final Bitmap getCachedBitmap(MediaItem mediaItem) {
		Bitmap bitmap;
		Bitmap cached = BitmapCache.getInstance().getBitmap(mediaItem.path);
		if (cached == null) {
			this.initCache();
			Reference reference = (Reference)this.bitmapCache.get(mediaItem);
			if (reference == null) {
				bitmap = null;
			}
			else {
				bitmap = (Bitmap)reference.get();
			}
		}
		else {
			bitmap = cached;
		}

		return bitmap;
	}

	public final void loadBitmap(Context context, int mediaType, MediaItem item, boolean isVideo, OnThumbnailLoadedListener callback) {
		// The task always asks for the MINI_KIND image thumbnail.
		ThumbnailTask task = new ThumbnailTask(this, item, context, mediaType, true, callback);
		this.initExecutor();
		this.executor.submit(task);
	}

	public final ArrayList getGroupKeys() {
		if (this.groupKeys == null && this.groups != null) {
			// The list is built once, in the map's key order. Later changes to groups don't show
			// in it, and when groups is null this returns null.
			this.groupKeys = new ArrayList(this.groups.keySet());
		}

		return this.groupKeys;
	}

	public final void shutdown() {
		if (this.executor != null) {
			// Tasks already queued still run. No new ones are accepted until loadBitmap creates a
			// new pool.
			this.executor.shutdown();
		}
	}
}
