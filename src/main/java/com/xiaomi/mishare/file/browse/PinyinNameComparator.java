package com.xiaomi.mishare.file.browse;

import java.text.Collator;
import java.util.Locale;

final class PinyinNameComparator extends FileComparator {
    PinyinNameComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        // Case-insensitive comparison of the converted extensions decides first; the Chinese
        // collator on the other conversion only breaks ties.
        int compareToIgnoreCase = android.support.v4.c.a.c(fileItem.getExtension()).compareToIgnoreCase(android.support.v4.c.a.c(fileItem2.getExtension()));
        return compareToIgnoreCase == 0 ? Collator.getInstance(Locale.CHINESE).compare(android.support.v4.c.a.b(fileItem.getExtension()), android.support.v4.c.a.b(fileItem2.getExtension())) : compareToIgnoreCase;
    }
}
