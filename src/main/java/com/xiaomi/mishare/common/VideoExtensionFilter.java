/*
 * Accepts a path only when FileUtils.getExtension returns a value in MediaQuery.videoExtensions.
 * The HashSet lookup is case-sensitive.
 */
package com.xiaomi.mishare.common;

final class VideoExtensionFilter implements PathFilter {
	VideoExtensionFilter() {
	}

	public final boolean accept(String path) {
		String extension = FileUtils.getExtension(path);
		return MediaQuery.videoExtensions.contains(extension);
	}
}
