/*
 * Receives the upload category the user picked from the upload menu.
 */
package com.xiaomi.mishare.activity;

public interface UploadMenuListener {

	void onUploadImages();

	void onUploadOthers();

	void onUploadVideo();
}
