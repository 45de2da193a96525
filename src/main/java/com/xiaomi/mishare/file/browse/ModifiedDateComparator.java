package com.xiaomi.mishare.file.browse;

final class ModifiedDateComparator extends FileComparator {
    ModifiedDateComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        // Only the sign is returned, never a truncated int cast; larger getSize() values sort
        // first.
        long lastModified = fileItem2.getSize() - fileItem.getSize();
        return lastModified > 0 ? 1 : lastModified < 0 ? -1 : 0;
    }
}
