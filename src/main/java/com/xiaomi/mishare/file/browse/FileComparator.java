/*
 * Base comparator for FileItem sorting. A directory always goes ahead of a non-directory. Only
 * when both items are directories, or both are files, does the order fall to the subclass's
 * compareFile.
 */
package com.xiaomi.mishare.file.browse;

import java.util.Comparator;

abstract class FileComparator implements Comparator {
    private FileComparator(FileSorter fileSorter) {
    }

    FileComparator(FileSorter fileSorter, byte b) {
        this(fileSorter);
    }

    public abstract int compareFile(FileItem fileItem, FileItem fileItem2);

    // Directories sort before files.
    @Override
    public int compare(Object obj, Object obj2) {
        // If either argument is not a FileItem, the cast throws ClassCastException.
        FileItem fileItem = (FileItem) obj;
        FileItem fileItem2 = (FileItem) obj2;
        return fileItem.isDirectory() == fileItem2.isDirectory() ? compareFile(fileItem, fileItem2) : fileItem.isDirectory() ? -1 : 1;
    }
}
