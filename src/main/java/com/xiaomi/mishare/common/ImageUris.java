/*
 * List of image content URIs that an image query walks, internal storage first, then external.
 */
package com.xiaomi.mishare.common;

import android.provider.MediaStore;

import java.util.ArrayList;

final class ImageUris extends ArrayList {
	ImageUris(MediaQuery query) {
		this.add(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		this.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}
}
