/*
 * Orders file items by extension first and then by the rest of the name, supplying compareFile to
 * FileComparator.
 */
package com.xiaomi.mishare.file.browse;

import com.xiaomi.mishare.common.Helper;

import java.text.Collator;
import java.util.Locale;

final class TypeComparator extends FileComparator {
    TypeComparator(FileSorter fileSorter) {
        super(fileSorter, (byte) 0);
    }

    @Override
    public final int compareFile(FileItem fileItem, FileItem fileItem2) {
        // Case-insensitive comparison of the converted extensions decides first; the Chinese
        // collator on the other conversion only breaks ties.
        int compareToIgnoreCase = Helper.getExtension(fileItem.getName()).compareToIgnoreCase(Helper.getExtension(fileItem2.getName()));
        // A Collator is fetched on each tie. A nonzero extension result is returned as it is, so
        // callers must rely only on its sign.
        return compareToIgnoreCase == 0 ? Collator.getInstance(Locale.CHINESE).compare(Helper.removeExtension(fileItem.getName()), Helper.removeExtension(fileItem2.getName())) : compareToIgnoreCase;
    }
}
