/*
 * Tracks which list positions are selected while selection mode is on, and keeps the checkboxes
 * and the FileActionController in step. It observes the list's adapter: setAdapter moves the
 * registration to the new adapter, and onChanged refreshes the controller's views when the data
 * changes. Starting or stopping selection clears the positions and calls notifyDataSetChanged, and
 * ignoreNextChange keeps that self-made notification from refreshing the controller. When the
 * adapter implements SelectionController, select-all and the all-selected check use its checkable
 * positions instead of every row. The SelectionHandler queries return empty, zero or false outside
 * selection mode or when there is no adapter.
 */
package com.xiaomi.mishare.file;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.file.adapter.SelectionController;

import java.util.HashSet;

final class SelectionManager extends DataSetObserver implements SelectionHandler {
    private ListAdapter adapter = null;
    private SelectionController fileAdapter = null;
    private EditableListView listView;
    /**
     * Raw set of boxed Integer positions. Because toggleSelected autoboxes its int, contains and
     * remove match by value.
     */
    private HashSet selectedPositions = new HashSet();
    private boolean selectionMode = false;
    /**
     * Set just before this class calls notifyDataSetChanged itself, so that the onChanged that
     * follows skips the controller once.
     */
    private boolean ignoreNextChange = false;

    public SelectionManager(EditableListView editableListView) {
        this.listView = editableListView;
    }

    /**
     * Returns the new state of position i: true if it was just added, false if it was just
     * removed.
     */
    private boolean toggleSelected(int i) {
        if (this.selectedPositions.contains(i)) {
            this.selectedPositions.remove(i);
            return false;
        }
        this.selectedPositions.add(i);
        return true;
    }

    private void notifyController() {
        if (this.listView.controller != null) {
            this.listView.controller.updateActionViews();
        }
    }

    public final void clearSelections() {
        this.selectedPositions.clear();
    }

    /**
     * Ignored outside selection mode. When the tapped row has a checkbox, it is updated directly
     * rather than by redrawing the list.
     */
    public final void toggleItem(View view, int i) {
        if (this.selectionMode && this.adapter != null) {
            boolean toggleSelected = toggleSelected(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.file_list_item_selector);
            if (checkBox != null) {
                checkBox.setChecked(toggleSelected);
            }
            notifyController();
        }
    }

    public final void setAdapter(ListAdapter listAdapter) {
        // Unregistering from the old adapter first stops its later changes from reaching this
        // observer.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this);
        }
        this.adapter = listAdapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this);
        }
        if ((this.adapter instanceof SelectionController)) {
            this.fileAdapter = (SelectionController) this.adapter;
        }
    }

    public final void startSelection(Integer num) {
        // Does nothing if selection is already on or no adapter is set. When num is given, that
        // row is preselected and the controller is refreshed right away.
        if (!this.selectionMode && this.adapter != null) {
            this.selectionMode = true;
            this.selectedPositions.clear();
            if (num != null) {
                toggleSelected(num.intValue());
                notifyController();
            }
            // The adapter must be a BaseAdapter for the cast that follows. Its
            // notifyDataSetChanged calls onChanged synchronously, which consumes this flag.
            this.ignoreNextChange = true;
            ((BaseAdapter) this.adapter).notifyDataSetChanged();
        }
    }

    public final boolean isSelectionMode() {
        return this.selectionMode;
    }

    public final void stopSelection() {
        if (this.selectionMode && this.adapter != null) {
            this.selectionMode = false;
            this.selectedPositions.clear();
            this.ignoreNextChange = true;
            ((BaseAdapter) this.adapter).notifyDataSetChanged();
        }
    }

    @Override
    public final boolean hasSelectableItems() {
        boolean hasItems = true;
        if (!this.selectionMode || this.adapter == null) {
            return false;
        }
        // With a SelectionController, only its checkable rows count. For example, 6 rows with 2
        // checkable gives true, and 0 checkable gives false even though rows exist.
        if (this.fileAdapter != null) {
            if (this.fileAdapter.getCheckableCount() <= 0) {
                hasItems = false;
            }
            return hasItems;
        } else if (this.adapter.getCount() <= 0) {
            hasItems = false;
        }
        return hasItems;
    }

    @Override
    public final void selectAll() {
        int i = 0;
        if (this.selectionMode && this.adapter != null) {
            if (this.fileAdapter != null) {
                // Positions are added to the existing set, so rows already selected remain
                // selected.
                this.selectedPositions.addAll(this.fileAdapter.getCheckablePositions());
            } else {
                for (int position = 0; position < this.adapter.getCount(); position++) {
                    this.selectedPositions.add(Integer.valueOf(position));
                }
            }
            // Only the row views currently attached to the list have their checkboxes updated
            // here.
            while (i < this.listView.getChildCount()) {
                CheckBox checkBox = (CheckBox) this.listView.getChildAt(i).findViewById(R.id.file_list_item_selector);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
                i++;
            }
            notifyController();
        }
    }

    @Override
    public final void deselectAll() {
        if (this.selectionMode && this.adapter != null) {
            this.selectedPositions.clear();
            for (int i = 0; i < this.listView.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) this.listView.getChildAt(i).findViewById(R.id.file_list_item_selector);
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
            }
            notifyController();
        }
    }

    @Override
    public final int getSelectedCount() {
        if (!this.selectionMode || this.adapter == null) {
            return 0;
        }
        return this.selectedPositions.size();
    }

    @Override
    public final HashSet getSelectedPositions() {
        if (!this.selectionMode || this.adapter == null) {
            return new HashSet();
        }
        return new HashSet(this.selectedPositions);
    }

    @Override
    public final boolean isAllSelected() {
        boolean allSelected = false;
        if (!this.selectionMode || this.adapter == null) {
            return false;
        }
        if (this.fileAdapter != null) {
            // Compares sizes only: with 4 checkable rows, any 4 selected positions count as all
            // selected.
            if (this.selectedPositions.size() == this.fileAdapter.getCheckableCount()) {
                allSelected = true;
            }
            return allSelected;
        } else if (this.selectedPositions.size() == this.adapter.getCount()) {
            allSelected = true;
        }
        return allSelected;
    }

    @Override
    public final void onChanged() {
        // Data changes during selection refresh the bar and menu. The flag is cleared on every
        // call, so it suppresses just one notification.
        if (!this.ignoreNextChange && this.selectionMode) {
            notifyController();
        }
        this.ignoreNextChange = false;
    }
}
