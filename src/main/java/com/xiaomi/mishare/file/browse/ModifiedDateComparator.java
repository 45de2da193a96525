/*
 * Orders files of the same kind by last-modified time, oldest first. The long difference becomes
 * its sign; for example 1000 versus 2000 gives 1000, so -1.
 */
package com.xiaomi.mishare.file.browse;

final class ModifiedDateComparator extends FileComparator {
    ModifiedDateComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        long difference = fileItem2.getLastModified() - fileItem.getLastModified();
        return difference > 0 ? -1 : difference < 0 ? 1 : 0;
    }
}
