/*
 * List view that switches between browsing and multi-select mode. setController must run before
 * the selection methods: it creates the SelectionManager and installs the click and long-click
 * listeners, which send taps to selection toggling or path navigation. Entering selection binds
 * this list to the FileActionController, shows its bar and menu, and then starts the manager.
 * Stopping clears the manager's state and turns long clicks back on. Subclasses change this
 * behaviour through isSelectionEnabledByDefault and the two listener hooks.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EditableListView extends ListView {
    protected FileActionController controller = null;
    protected SelectionManager selectionManager = null;
    /**
     * Host callbacks. navigateToPath, notifySelectAllChanged and cancelSelection use this without
     * a null check, so it must be set before they run.
     */
    protected EditableListListener listener = null;

    public EditableListView(Context context) {
        super(context);
    }

    public EditableListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void setListener(EditableListListener editableListListener) {
        this.listener = editableListListener;
    }

    public final void setController(FileActionController fileActionController) {
        this.controller = fileActionController;
        this.selectionManager = new SelectionManager(this);
        initItemClickListener();
        initItemLongClickListener();
    }

    public final void enterSelectionMode(Integer num) {
        // bindList runs first so the controller reads this list's current adapter and selection
        // manager before showActionViews uses them.
        this.controller.bindList(this);
        this.controller.showActionViews();
        this.selectionManager.startSelection(num);
        // Long presses are disabled while selecting; stopSelection re-enables them.
        setLongClickable(false);
    }

    public final void navigateToPath(String str) {
        this.listener.onPathNavigate(str);
    }

    public final void notifySelectAllChanged(boolean z) {
        this.listener.onSelectAllChanged(z);
    }

    public boolean isSelectionEnabledByDefault() {
        return false;
    }

    protected void initItemClickListener() {
        setOnItemClickListener(new ItemClickListener(this));
    }

    protected void initItemLongClickListener() {
        setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    public final SelectionHandler getSelectionManager() {
        return this.selectionManager;
    }

    public final void clearSelection() {
        if (this.selectionManager.isSelectionMode()) {
            this.selectionManager.clearSelections();
        }
    }

    public final void stopSelection() {
        this.selectionManager.stopSelection();
        setLongClickable(true);
    }

    public final void downloadSelected() {
    }

    public final void deleteSelected() {
    }

    public final void copySelected() {
    }

    public final void cutSelected() {
    }

    public final void cancelSelection() {
        this.listener.onSelectionCleared();
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        // selectionManager stays null until setController runs, so an adapter set before then is
        // not registered with it.
        if (this.selectionManager != null) {
            this.selectionManager.setAdapter(listAdapter);
        }
        // Lists that select by default enter selection mode whenever an adapter is set, with no
        // row preselected.
        if (isSelectionEnabledByDefault()) {
            enterSelectionMode(null);
        }
    }
}
