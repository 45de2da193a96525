/*
 * Comparator of File objects, used by ListFilesTask to sort a directory listing; the task argument
 * is ignored.
 */
package com.xiaomi.mishare.activity;

import java.io.File;
import java.util.Comparator;

// Orders files newest first.
final class LastModifiedComparator implements Comparator {

	LastModifiedComparator(ListFilesTask obj) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		// Example: times 100 and 200 give a diff of -100, so 1 is returned and the 200 file sorts
		// first. Equal times give 0.
		long diff = f1.lastModified() - f2.lastModified();
		if (diff < 0L) {
			return 1;
		} else {
			return diff <= 0L ? 0 : -1;
		}
	}
}
