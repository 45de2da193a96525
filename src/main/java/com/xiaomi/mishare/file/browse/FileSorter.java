/*
 * Keeps one comparator per SortField and picks the active one from the sort method stored in the
 * default shared preferences.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Comparator;
import java.util.HashMap;

/**
 * A class to hold sort method and provide comparator according to it.
 */
public final class FileSorter {
    private SortField sortMethod;
    private Comparator nameComparator = new ChineseNameComparator(this);
    private Comparator typeComparator = new TypeComparator(this);
    private Comparator sizeComparator = new SizeComparator(this);
    private Comparator dateComparator = new ModifiedDateComparator(this);
    private HashMap comparators = new HashMap();

    public FileSorter(Context context) {
        comparators.put(SortField.Type, typeComparator);
        comparators.put(SortField.Name, nameComparator);
        comparators.put(SortField.Size, sizeComparator);
        comparators.put(SortField.Date, dateComparator);
        // The stored int is an index into SortField.copyValues(), read once here; with nothing
        // saved, index 0 is used. sortMethod is not assigned anywhere else in this class.
        sortMethod = SortField.copyValues()[
                PreferenceManager.getDefaultSharedPreferences(context).getInt(
                        "preference_sort_method",
                        0)];
    }

    public final SortField getSortMethod() {
        return sortMethod;
    }

    public final Comparator getComparator() {
        // Looks up the comparator for sortMethod in the map filled by the constructor.
        return (Comparator) comparators.get(sortMethod);
    }
}
