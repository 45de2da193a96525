/*
 * Loads the device's images or videos from the media store and groups them by bucket. queryImages
 * or queryVideos picks the content URIs, column names and path filter, then posts a QueryTask to
 * the work handler. That task calls collectGroups once per URI into one shared map and delivers
 * the map on the callback handler. createThumbnail builds a single item's thumbnail from the media
 * store or from the video file.
 */
package com.xiaomi.mishare.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class MediaQuery {
	/**
	 * Lowercase video extensions that VideoExtensionFilter reads.
	 */
	static final Set videoExtensions;
	private static final PathFilter imageFilter;
	private static final PathFilter videoFilter;

	static {
		videoExtensions = new VideoExtensions();
		imageFilter = new AcceptAllFilter();
		videoFilter = new VideoExtensionFilter();
	}

	public MediaQuery() {
	}

	public static Bitmap createThumbnail(Context context, int mediaType, MediaItem item, boolean miniKind) {
		int kind;
		Bitmap thumbnail;
		// Media type 1 means image. Any other value takes the video branch, where miniKind is not
		// used.
		if (mediaType == 1) {
			ContentResolver resolver = context.getContentResolver();
			// miniKind false asks for MICRO_KIND, true for MINI_KIND.
			if (!miniKind) {
				kind = MediaStore.Images.Thumbnails.MICRO_KIND;
			}
			else {
				kind = MediaStore.Images.Thumbnails.MINI_KIND;
			}


			thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, item.id, kind, null);
			// A missing stored thumbnail for this id returns null, so ThumbnailTask can fall back
			// to decoding the file.
			if (thumbnail == null) {
				return null;
			}

			return Helper.rotateByExif(item.path, thumbnail);
		}

		return ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MICRO_KIND);
	}

	/**
	 * Does no query work itself: the task runs on the work handler's thread, and the callback
	 * handler receives the result.
	 */
	private void queryAsync(Context context, int mediaType, ArrayList uris, String idColumn, String dataColumn, String bucketIdColumn, String bucketNameColumn, Handler workHandler, Handler callbackHandler, QueryCallback callback, PathFilter filter) {
		QueryTask task = new QueryTask(this, context, uris, idColumn, dataColumn, bucketIdColumn, bucketNameColumn, filter, callback, callbackHandler, mediaType);
		workHandler.post(task);
	}

	/**
	 * Appends rows from one URI into groups, so calls for several URIs merge rows with equal
	 * BucketKeys into one list. A null cursor, or one with no rows, leaves groups unchanged.
	 */
	static void collectGroups(Context context, Uri uri, String idColumn, String dataColumn, String bucketIdColumn, String bucketNameColumn, HashMap groups, PathFilter filter) {
		String[] projection = new String[]{idColumn, bucketIdColumn, dataColumn, bucketNameColumn};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				cursor.close();
			}
			else {
				int columnCount = cursor.getColumnCount();
				int index1 = cursor.getColumnIndex(idColumn);
				int index2 = cursor.getColumnIndex(dataColumn);
				int bucketIdIndex = cursor.getColumnIndex(bucketIdColumn);
				int bucketNameIndex = cursor.getColumnIndex(bucketNameColumn);
				try {
					do {
						String path = cursor.getString(index2);

						// The filter sees the data path. A null filter keeps every row.
						if (filter == null || filter.accept(path)) {
							String idString = cursor.getString(index1);
							String bucketId = cursor.getString(bucketIdIndex);
							String bucketName = cursor.getString(bucketNameIndex);
							BucketKey key = new BucketKey(bucketId, bucketName);
							// A list is created the first time its key appears, so each list holds
							// at least one item.
							ArrayList group = (ArrayList) groups.get(key);
							if (group == null) {
								group = new ArrayList();
								groups.put(key, group);
							}

							// The id column is read as text and parsed. A non-numeric id throws
							// NumberFormatException, and the finally block still closes the
							// cursor.
							group.add(new MediaItem(Integer.parseInt(idString), path));
						}
					} while (cursor.moveToNext());
				}
				finally {
					cursor.close();
				}
			}
		}
	}

	/**
	 * True only when both strings are non-null and equal. Two nulls compare as false.
	 */
	public static boolean equalsSafe(String first, String second) {
		return first == null || second == null ? false : first.equals(second);
	}

	public final void queryImages(Context context, Handler workHandler, Handler callbackHandler, QueryCallback callback) {
		ArrayList uris = new ImageUris(this);
		// Media type 1 with the accept-all filter.
		this.queryAsync(context, 1, uris, "_id", "_data", "bucket_id", "bucket_display_name", workHandler, callbackHandler, callback, imageFilter);
	}

	public final void queryVideos(Context context, Handler workHandler, Handler callbackHandler, QueryCallback callback) {
		ArrayList uris = new VideoUris(this);
		// Media type 2. A row passes only if its path extension is in videoExtensions.
		this.queryAsync(context, 2, uris, "_id", "_data", "bucket_id", "bucket_display_name", workHandler, callbackHandler, callback, videoFilter);
	}
}
