/*
 * Value object for one entry in the download history browser. It holds a name, a path, a directory
 * flag, and a size and modification time. Size and time start at zero and are filled in by setters
 * after listing. The fragment argument is not stored.
 */
package com.xiaomi.mishare.activity;

import com.xiaomi.mishare.common.FileUtils;

final class FileItem {

	private String name;
	private String path;
	private boolean directory;
	private long size;
	private long modifiedTime;

	public FileItem(DownloadHistoryFragment fragment, String name,
			String path, boolean directory) {
		size = 0L;
		modifiedTime = 0L;
		this.name = name;
		this.path = path;
		this.directory = directory;
	}

	public final long getSize() {
		return size;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path;
	}

	public final long getModifiedTime() {
		return modifiedTime;
	}

	public final void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public final boolean isDirectory() {
		return directory;
	}

	public final String getExtension() {
		return FileUtils.getExtension(path);
	}
	
}
