/*
 * List of video content URIs that a video query walks, internal storage first, then external.
 */
package com.xiaomi.mishare.common;

import android.provider.MediaStore;

import java.util.ArrayList;

final class VideoUris extends ArrayList {
	VideoUris(MediaQuery query) {
		this.add(MediaStore.Video.Media.INTERNAL_CONTENT_URI);
		this.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}
}
