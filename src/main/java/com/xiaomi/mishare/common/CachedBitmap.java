/*
 * Cache entry that pairs a decoded bitmap with the width and height of its source file.
 */
package com.xiaomi.mishare.common;

import android.graphics.Bitmap;

final class CachedBitmap {
	Bitmap bitmap;
	public int width;
	public int height;
}
