/*
 * Runs a multi-select batch mode over a BaseAdapter. enterBatchMode clears the selection, builds
 * or borrows the two bars and shows them through an ActionBarToggler; taps then toggle integer
 * positions in selectedIds, and finishBatch hides the bars. onBatchShown and onBatchDone come from
 * BatchShowCallback and BatchHideCallback when the animations report, not from the calls
 * themselves. setContainers must run before enterBatchMode or finishBatch, because both use the
 * toggler it creates.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.mishare.R;

import java.util.HashSet;
import java.util.Set;

public final class BatchSelectionManager {
    BaseAdapter adapter;
    ActionBarToggler actionBar;
    private View actionBarView;
    boolean active;
    BatchSelectionListener listener;
    private Button okButton;
    int action;
    private TextView promptText;
    TextView selectAllText;
    private View selectBarView;
    Context context;
    /**
     * True only when this class inflated the select bar; updateUi touches promptText and
     * selectAllText only then.
     */
    private boolean ownsSelectBar = false;
    /**
     * True only when the action bar was inflated here; when the listener supplies the view,
     * okButton stays null and updateUi leaves it alone.
     */
    private boolean ownsActionBar = false;
    private ActionBarShowCallback showCallback = new BatchShowCallback(this);
    private ActionBarHideCallback hideCallback = new BatchHideCallback(this);
    /**
     * Holds adapter positions as Integer; package-private so the click listeners and the hide
     * callback can change it.
     */
    HashSet selectedIds = new HashSet();

    public BatchSelectionManager(Context context) {
        this.context = context;
    }

    public final void setContainers(ViewGroup topContainer, ViewGroup bottomContainer) {
        this.actionBar = new ActionBarToggler(this.context, topContainer, bottomContainer);
    }

    public final void setListener(BatchSelectionListener listener) {
        this.listener = listener;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Takes the boxed position in the same form as toggleSelection stores it.
     */
    public final boolean isSelected(Integer id) {
        return this.selectedIds.contains(id);
    }

    /**
     * Returns a new set, so the caller's changes never reach the live selection.
     */
    public final Set getSelectedIds() {
        HashSet result = new HashSet();
        result.addAll(this.selectedIds);
        return result;
    }

    /**
     * Needs the adapter that enterBatchMode set, because notifyDataSetChanged is called on it.
     */
    public final void toggleSelection(Integer id) {
        if (this.selectedIds.contains(id)) {
            this.selectedIds.remove(id);
        } else {
            this.selectedIds.add(id);
        }
        updateUi();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The select bar is inflated once and reused on later entries. The action bar view is
     * requested from the listener only the first time, and it is inflated with its own OK button
     * when the listener gives none.
     */
    public final void enterBatchMode(BaseAdapter adapter) {
        this.adapter = adapter;
        this.selectedIds.clear();
        this.active = true;
        if (this.selectBarView == null) {
            this.ownsSelectBar = true;
            this.selectBarView = LayoutInflater.from(this.context).inflate(R.layout.batch_select_bar, null);
            this.selectBarView.findViewById(R.id.btn_cancel).setOnClickListener(new BatchCancelClickListener(this));
            this.selectAllText = (TextView) this.selectBarView.findViewById(R.id.btn_select_all);
            this.selectAllText.setOnClickListener(new BatchSelectAllClickListener(this));
            this.promptText = (TextView) this.selectBarView.findViewById(R.id.text_prompt);
        }
        if (this.actionBarView == null) {
            if (this.listener != null) {
                this.actionBarView = this.listener.getActionBarView();
            }
            if (this.actionBarView == null) {
                this.ownsActionBar = true;
                this.actionBarView = LayoutInflater.from(this.context).inflate(R.layout.batch_action_bar, null);
                this.okButton = (Button) this.actionBarView.findViewById(R.id.btn_ok);
                this.okButton.setOnClickListener(new BatchOkClickListener(this));
            }
        }
        // detach removes bars left attached by an earlier entry before attach adds them again;
        // detach also clears the callbacks, so they are set after it.
        this.actionBar.detach();
        this.actionBar.attach(this.selectBarView, this.actionBarView);
        this.actionBar.setShowCallback(this.showCallback);
        this.actionBar.setHideCallback(this.hideCallback);
        // The first updateUi and onBatchShown arrive through BatchShowCallback when the show
        // animation starts.
        this.actionBar.show();
    }

    /**
     * Batch mode stays active until the hide animation ends; the action then reaches onBatchDone
     * (cancel passes 0, OK passes 1).
     */
    public final void finishBatch(int action) {
        this.action = action;
        this.actionBar.hide();
    }

    /**
     * Example: with 3 of 3 items selected, the prompt shows 3 and the label reads select_none;
     * with 0 selected, the prompt asks for a selection and OK is disabled. The listener is told
     * the count in every case.
     */
    public final void updateUi() {
        int size = this.selectedIds.size();
        if (size > 0) {
            if (this.ownsSelectBar) {
                this.promptText.setText(this.context.getString(R.string.selected_prompt, Integer.valueOf(size)));
                if (size >= this.adapter.getCount()) {
                    this.selectAllText.setText(R.string.select_none);
                } else {
                    this.selectAllText.setText(R.string.select_all);
                }
            }
            if (this.ownsActionBar) {
                this.okButton.setEnabled(true);
            }
        } else {
            if (this.ownsSelectBar) {
                this.promptText.setText(R.string.please_select);
                this.selectAllText.setText(R.string.select_all);
            }
            if (this.ownsActionBar) {
                this.okButton.setEnabled(false);
            }
        }
        if (this.listener != null) {
            this.listener.onSelectionCountChanged(size);
        }
    }
}
