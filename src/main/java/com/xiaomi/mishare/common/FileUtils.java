/*
 * Static helpers for storage and files. The lower-cased extension of the last path segment drives
 * both the MIME lookup through Android's MimeTypeMap and the icon choice through FileIconResolver.
 * openFile tries an ACTION_VIEW intent with the file's type first and falls back to an action
 * sheet of content types. The download helpers all resolve to one folder on external storage,
 * while the Context overload of getDownloadDir points to the app's own upgrade folder. The state
 * checks read Environment's external storage state.
 */
package com.xiaomi.mishare.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.file.browse.FileIconResolver;
import com.xiaomi.mishare.view.ActionSheetBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File helpers: extensions, MIME types, icons, and the download folder <external>/mishare/.
 */
public final class FileUtils {
	/**
	 * Below this many free bytes the external storage counts as full.
	 */
	private static final long MIN_FREE_SPACE = 1024L * 1024L;

	private FileUtils() {
	}

	/**
	 * Lower-case extension of the last path segment, without the dot; "" for null or none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		// The path is cut at the last slash first, so a dot in a folder name is ignored:
		// "/a.b/readme" gives "" and "/x/Photo.JPG" gives "jpg". The English locale keeps
		// lower-casing independent of the device language.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * The MIME type by extension. An unknown type gives "*\/*" when anyIfUnknown, else "".
	 */
	public static String getMimeType(String name, boolean anyIfUnknown) {
		// An empty extension finds no type and takes the fallback.
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(name));
		if (TextUtils.isEmpty(mime)) {
			return anyIfUnknown ? "*/*" : "";
		}
		return mime;
	}

	/**
	 * Icon of a file name (its extension picks it), or the folder icon.
	 */
	public static int getIconResource(String name, boolean folder) {
		return getIconResId(getExtension(name), folder);
	}

	/**
	 * Icon of an extension, or the folder icon; file_list_default for unknown extensions.
	 */
	public static int getIconResId(String ext, boolean dir) {
		if (dir) {
			return R.drawable.file_list_folder;
		}
		// A null extension is passed on as "", so the resolver always gets a string.
		return FileIconResolver.getIconResId(ext == null ? "" : ext);
	}

	/**
	 * Replaces the characters a file name cannot hold with '_'.
	 */
	public static String escape(String name) {
		// Example: "a:b?.txt" becomes "a_b_.txt". The class also covers the control characters 0
		// to 31.
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
	}

	/**
	 * Opens a local file (isFile) or a URL with a viewer for its MIME type. For an unknown type,
	 * or when no viewer takes it, the user picks text, audio, video or image (OpenFileListener).
	 */
	public static void openFile(Context context, String pathOrUrl, boolean isFile) {
		// For a URL only the path part of the parsed URI is used, so a query string does not end
		// up in the extension.
		String mime = getMimeType(isFile ? pathOrUrl : Uri.parse(pathOrUrl).getPath(), false);
		if (!TextUtils.isEmpty(mime)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK allows the start from a Context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(isFile ? Uri.fromFile(new File(pathOrUrl)) : Uri.parse(pathOrUrl), mime);
			try {
				context.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// falls through to the type list
			}
		}
		// The order matches OpenFileListener: 0 text, 1 audio, 2 video, 3 image.
		CharSequence[] types = new CharSequence[] {"Text", "Audio", "Video", "Image"};
		// The chosen index goes to OpenFileListener together with isFile and the original path or
		// URL.
		new ActionSheetBuilder(context).setItems(types, new OpenFileListener(isFile, pathOrUrl, context)).show();
	}

	public static String getStoragePath() {
		// The result always ends with a slash, so callers append a file name directly, as
		// isAlreadyDownloaded does.
		return Environment.getExternalStorageDirectory().getPath() + "/mishare/";
	}

	public static String getDownloadPath() {
		return getStoragePath();
	}

	public static String getDownloadDir() {
		return getStoragePath();
	}

	/**
	 * True when the download folder holds anything.
	 */
	public static boolean hasDownloads() {
		// list returns null when the folder is missing or cannot be read, and that counts as no
		// downloads.
		String[] names = new File(getDownloadPath()).list();
		return names != null && names.length > 0;
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		// listFiles is null for a plain file, so a file is deleted at once. In a folder the
		// children go first, because File.delete does not remove a folder that still holds
		// anything. A failed deletion is not reported.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public static boolean isAlreadyDownloaded(MediaItem item) {
		// The match is by title alone in the download folder, so any file of that name counts.
		return new File(getDownloadPath() + item.getTitle()).exists();
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The card is there but cannot be written: shared over USB or mounted read-only.
	 */
	public static boolean isSdcardUnavailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_SHARED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdcardFull() {
		// Example: 512 KiB usable gives true and 2 MiB gives false; an unmounted card always gives
		// false.
		return isSdcardMounted() && Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_SPACE;
	}

	/**
	 * True when nothing can be written to the external storage.
	 */
	public static boolean isStorageUnavailable() {
		return !isSdcardMounted();
	}

	/**
	 * The folder for upgrade packages, apart from the user's downloads.
	 */
	public static File getDownloadDir(Context context) {
		// getExternalFilesDir returns null when external storage is not available, so callers must
		// check the result.
		return context.getExternalFilesDir("upgrade");
	}

	public static byte[] sha1Digest(String path) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		// The file is read 8 KiB at a time. The stream is closed in finally even when a read
		// throws, and the 20-byte digest is returned only after the whole file was read.
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return digest.digest();
	}
}
