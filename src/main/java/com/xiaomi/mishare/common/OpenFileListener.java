/*
 * Dialog click handler that opens a path with a view intent, choosing the MIME type from the index
 * of the clicked choice. The path is read as a file path when isFile is set, and parsed as a URI
 * string otherwise.
 */
package com.xiaomi.mishare.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class OpenFileListener implements DialogInterface.OnClickListener {
	private String path;
	private Context context;
	private boolean isFile;

	OpenFileListener(boolean isFile, String path, Context context) {
		this.isFile = isFile;
		this.path = path;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String mimeType;
		// Indexes 0 to 3 map to text, audio, video and image. Any other value, such as 4 or a
		// negative button code, asks for any type.
		switch (which) {
			case 0: {
				mimeType = "text/plain";
				break;
			}
			case 1: {
				mimeType = "audio/*";
				break;
			}
			case 2: {
				mimeType = "video/*";
				break;
			}
			default: {
				if (which == 3) {
					mimeType = "image/*";
				}
				else {
					mimeType = "*/*";
				}

				break;
			}
		}

		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		if (this.isFile) {
			Uri uri = Uri.fromFile(new File(this.path));
			intent.setDataAndType(uri, mimeType);
		}
		else {
			intent.setDataAndType(Uri.parse(this.path), mimeType);
		}

		// startActivity throws ActivityNotFoundException if no app handles this data and type.
		this.context.startActivity(intent);
	}
}
