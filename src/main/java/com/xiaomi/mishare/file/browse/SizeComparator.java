/*
 * Orders files of the same kind by size, largest first. For example 10 versus 30 gives a
 * difference of 20, so 1: the 10-byte file sorts after.
 */
package com.xiaomi.mishare.file.browse;

final class SizeComparator extends FileComparator {
    SizeComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        long difference = fileItem2.getSize() - fileItem.getSize();
        return difference > 0 ? 1 : difference < 0 ? -1 : 0;
    }
}
