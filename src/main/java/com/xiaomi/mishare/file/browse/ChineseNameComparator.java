package com.xiaomi.mishare.file.browse;

import java.text.Collator;
import java.util.Locale;

final class ChineseNameComparator extends FileComparator {
    ChineseNameComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    /**
     * Compares the names with the Chinese-locale collator; directories are grouped
     * first by the base class.
     */
    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        return Collator.getInstance(Locale.CHINESE).compare(fileItem.getName(), fileItem2.getName());
    }
}
