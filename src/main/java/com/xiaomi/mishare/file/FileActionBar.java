/*
 * Top bar shown during selection, with a title showing the selected count, a cancel button and a
 * select-all toggle. findViews must be called once the children exist and before the setters,
 * because the setters use the views it looks up. Button clicks go to the FileActionController
 * given to setActionListener: cancel exits the selection UI and select-all toggles between
 * selecting and clearing every item. The controller calls the two setters from updateActionViews
 * to refresh the title and the button label.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.mishare.R;

public class FileActionBar extends FrameLayout implements View.OnClickListener {
    /**
     * Null until setActionListener is called; button clicks are dropped while it is null.
     */
    private FileActionController actionListener = null;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView titleView;

    public FileActionBar(Context context) {
        this(context, null);
    }

    public FileActionBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void findViews() {
        this.cancelButton = (TextView) findViewById(R.id.file_action_bar_select_cancel);
        this.titleView = (TextView) findViewById(R.id.file_action_bar_title);
        this.selectAllButton = (TextView) findViewById(R.id.file_action_bar_select_all);
        // The bar handles both button clicks itself and tells them apart by view id in onClick.
        this.cancelButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        setOnClickListener(new ActionBarClickListener(this));
    }

    public final void setActionListener(FileActionController actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * When enabled is false the title is cleared; otherwise a count of zero gets its own string
     * instead of the counted form.
     */
    public final void setTitleSelectedCount(boolean enabled, int count) {
        if (!enabled) {
            this.titleView.setText(null);
        } else if (count == 0) {
            this.titleView.setText(getContext().getString(R.string.file_select_0));
        } else {
            this.titleView.setText(getContext().getString(R.string.file_select_n, Integer.valueOf(count)));
        }
    }

    /**
     * The button is disabled when enabled is false. The second label is used only when both enabled
     * and allSelected are true.
     */
    public final void setSelectAllState(boolean enabled, boolean allSelected) {
        this.selectAllButton.setEnabled(enabled);
        if (!enabled) {
            this.selectAllButton.setText(R.string.file_select_all);
        } else if (!allSelected) {
            this.selectAllButton.setText(R.string.file_select_all);
        } else {
            this.selectAllButton.setText(R.string.file_select_all_not);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons reach the default case and are ignored.
        switch (view.getId()) {
            case R.id.file_action_bar_select_cancel:
                if (this.actionListener != null) {
                    this.actionListener.exitSelectionUi();
                    return;
                }
                return;
            case R.id.file_action_bar_select_all:
                if (this.actionListener != null) {
                    this.actionListener.toggleSelectAll();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
