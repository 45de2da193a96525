/*
 * Callbacks an EditableListView sends to its host for clearing, select-all changes and navigation.
 */
package com.xiaomi.mishare.file;

public interface EditableListListener {
    void onSelectionCleared();

    void onSelectAllChanged(boolean z);

    void onPathNavigate(String str);
}
