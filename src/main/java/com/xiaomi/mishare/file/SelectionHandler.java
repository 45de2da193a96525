/*
 * Read and bulk-change operations on a list's selection, which FileActionController uses to drive
 * its bar.
 */
package com.xiaomi.mishare.file;

import java.util.HashSet;

public interface SelectionHandler {
    boolean hasSelectableItems();

    void selectAll();

    void deselectAll();

    int getSelectedCount();

    HashSet getSelectedPositions();

    boolean isAllSelected();
}
