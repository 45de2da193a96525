/*
 * Receives the grouped media rows, keyed by BucketKey, together with the media type that was
 * queried.
 */
package com.xiaomi.mishare.common;

import java.util.HashMap;

public interface QueryCallback {
	void onGroupsLoaded(int mediaType, HashMap groups);
}
