/*
 * Receives the number of selected items after each selection change.
 */
package com.xiaomi.mishare.file.mediafilepicker;

public interface SelectionListener {
    void onSelectionChanged(int count);
}
