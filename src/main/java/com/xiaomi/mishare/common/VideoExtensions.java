/*
 * Set of 17 lowercase video file extensions, stored without a leading dot. It decides which media
 * store video rows are kept.
 */
package com.xiaomi.mishare.common;

import java.util.HashSet;

final class VideoExtensions extends HashSet {
	VideoExtensions() {
		this.add("rmvb");
		this.add("swf");
		this.add("wmv");
		this.add("mpeg");
		this.add("mp4");
		this.add("mov");
		this.add("mkv");
		this.add("flv");
		this.add("avi");
		this.add("asf");
		this.add("3gp");
		this.add("wmvhd");
		this.add("mpg");
		this.add("3g2");
		this.add("rm");
		this.add("qt");
		this.add("mod");
	}
}
