/*
 * Coordinates selection mode between an EditableListView, the action bar and the action menu. The
 * list calls bindList before showActionViews, which caches the list's selection handler and, when
 * the list's adapter implements SelectionController, that adapter. Later calls rely on these
 * cached references, so bindList has to come first. SelectionManager calls updateActionViews after
 * selection changes; that method refreshes the bar's count and select-all label, pushes the
 * selected positions to the adapter and tells the list whether anything is selected. Bar clicks
 * arrive through exitSelectionUi and toggleSelectAll. In each FileActionMenuListener method the
 * list's operation runs first and the views are hidden afterwards.
 */
package com.xiaomi.mishare.file;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.file.adapter.SelectionController;

public class FileActionController implements FileActionMenuListener {
    private FileActionBar actionBar;
    private FileActionMenu actionMenu;
    private EditableListView list = null;
    /**
     * Cached from the list by bindList. toggleSelectAll and updateActionViews use it without a
     * null check.
     */
    private SelectionHandler selectionHandler = null;
    /**
     * Null when the bound list's adapter does not implement SelectionController; every use is
     * guarded.
     */
    private SelectionController fileAdapter = null;

    public FileActionController(FileActionBar fileActionBar,
            FileActionMenu fileActionMenu) {
        this.actionBar = fileActionBar;
        this.actionMenu = null;
        // Registering as the bar's listener lets its cancel and select-all clicks reach
        // exitSelectionUi and toggleSelectAll.
        if (this.actionBar != null) {
            this.actionBar.setActionListener(this);
        }
        if (this.actionMenu != null) {
            this.actionMenu.setMenuListener(this);
        }
    }

    public void exitSelectionUi() {
        // The list's host is told through onSelectionCleared first, and only then are the views
        // hidden and the selection stopped.
        this.list.cancelSelection();
        hideActionViews();
    }

    public void bindList(EditableListView editableListView) {
        this.list = editableListView;
        this.selectionHandler = this.list.getSelectionManager();
        ListAdapter adapter = this.list.getAdapter();
        this.fileAdapter = adapter instanceof SelectionController ? (SelectionController) adapter : null;
    }

    public void toggleSelectAll() {
        // When every selectable item is chosen, this clears them; otherwise it selects the rest.
        // Either way the handler then calls back into updateActionViews.
        if (this.selectionHandler.isAllSelected()) {
            this.selectionHandler.deselectAll();
        } else {
            this.selectionHandler.selectAll();
        }
    }

    public void showActionViews() {
        boolean animateMenu = true;
        if (this.actionBar != null) {
            FileActionBar fileActionBar = this.actionBar;
            // Lists that select by default show the bar without the slide-in animation, since
            // hideActionViews never removes it for them.
            boolean animateBar = !this.list.isSelectionEnabledByDefault();
            fileActionBar.setVisibility(View.VISIBLE);
            if (animateBar) {
                fileActionBar.startAnimation(AnimationUtils.loadAnimation(fileActionBar.getContext(), R.anim.action_bar_in));
            }
        }
        if (this.actionMenu != null) {
            FileActionMenu fileActionMenu = this.actionMenu;
            if (this.list.isSelectionEnabledByDefault()) {
                animateMenu = false;
            }
            fileActionMenu.setVisibility(View.VISIBLE);
            if (animateMenu) {
                fileActionMenu.startAnimation(AnimationUtils.loadAnimation(fileActionMenu.getContext(), R.anim.action_menu_in));
            }
        }
        if (this.fileAdapter != null) {
            // setSelectable receives the list's default-selection flag, which is true for
            // StableEditableListView.
            this.fileAdapter.startSelection();
            this.fileAdapter.setSelectable(this.list.isSelectionEnabledByDefault());
        }
    }

    public void hideActionViews() {
        boolean animateMenu = true;
        // Does nothing before a list is bound. For lists that select by default, the bar, menu and
        // selection are never torn down here.
        if (this.list != null && !this.list.isSelectionEnabledByDefault()) {
            if (this.actionBar != null) {
                FileActionBar fileActionBar = this.actionBar;
                boolean animateBar = !this.list.isSelectionEnabledByDefault();
                if (animateBar) {
                    fileActionBar.startAnimation(AnimationUtils.loadAnimation(fileActionBar.getContext(), R.anim.action_bar_out));
                }
                fileActionBar.setVisibility(View.GONE);
            }
            if (this.actionMenu != null) {
                FileActionMenu fileActionMenu = this.actionMenu;
                if (this.list.isSelectionEnabledByDefault()) {
                    animateMenu = false;
                }
                if (animateMenu) {
                    fileActionMenu.startAnimation(AnimationUtils.loadAnimation(fileActionMenu.getContext(), R.anim.action_menu_out));
                }
                fileActionMenu.setVisibility(View.GONE);
            }
            if (this.fileAdapter != null) {
                // The adapter ends its selection state before the manager stops, and
                // stopSelection's data-set notification then redraws the rows.
                this.fileAdapter.endSelection();
            }
            if (this.list != null) {
                this.list.stopSelection();
            }
        }
    }

    public void updateActionViews() {
        boolean z = true;
        if (this.actionBar != null) {
            // hasSelectableItems is false outside selection mode or with no checkable rows, and
            // that clears the title. For example, 3 selected of 5 checkable rows gives the title
            // count 3 with the select-all label, while 5 of 5 gives the deselect label.
            this.actionBar.setTitleSelectedCount(this.selectionHandler.hasSelectableItems(), this.selectionHandler.getSelectedCount());
            this.actionBar.setSelectAllState(this.selectionHandler.hasSelectableItems(), this.selectionHandler.isAllSelected());
        }
        if (this.actionMenu != null) {
            boolean anySelected = this.selectionHandler.getSelectedCount() != 0;
            ((View) null).setEnabled(anySelected);
            ((View) null).setEnabled(anySelected);
            ((View) null).setEnabled(anySelected);
            ((View) null).setEnabled(anySelected);
            if (this.selectionHandler.getSelectedCount() == 1) {
                ((View) null).setEnabled(true);
            } else {
                ((View) null).setEnabled(false);
            }
        }
        if (this.fileAdapter != null) {
            // getSelectedPositions returns a fresh copy, so the set given to the adapter does not
            // change with later toggles.
            this.fileAdapter.setSelectedPositions(this.selectionHandler.getSelectedPositions());
        }
        if (this.list != null) {
            // z stays true, so the listener gets true when at least one row is selected and false
            // when none is.
            this.list.notifySelectAllChanged(this.selectionHandler.getSelectedCount() == 0 ? false : z);
        }
    }

    @Override
    public void onDownload() {
        this.list.downloadSelected();
        // Hiding after each menu action also clears the selected positions through the list's
        // stopSelection.
        hideActionViews();
    }

    @Override
    public void onCopy() {
        this.list.copySelected();
        hideActionViews();
    }

    @Override
    public void onCut() {
        this.list.cutSelected();
        hideActionViews();
    }

    @Override
    public void onDelete() {
        this.list.deleteSelected();
        hideActionViews();
    }
}
