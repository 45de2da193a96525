/*
 * Requested width and height in pixels for decoding. The constructor takes width first.
 */
package com.xiaomi.mishare.common;

public final class ImageSize {
	int height;
	int width;

	public ImageSize(int width, int height) {
		this.height = height;
		this.width = width;
	}
}
