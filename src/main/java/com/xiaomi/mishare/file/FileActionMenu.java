/*
 * Bottom menu of file actions. onClick maps the download, cut, copy and delete view ids to the
 * matching FileActionMenuListener callback. It does nothing when no listener is set or when the id
 * is not one of those four.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.mishare.R;

public class FileActionMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Set by setMenuListener; while it is null, clicks are dropped.
     */
    private FileActionMenuListener menuListener = null;

    public FileActionMenu(Context context) {
        this(context, null);
    }

    public FileActionMenu(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void setMenuListener(FileActionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_action_menu_download:
                if (this.menuListener != null) {
                    this.menuListener.onDownload();
                    return;
                }
                return;
            case R.id.file_action_menu_cut:
                if (this.menuListener != null) {
                    this.menuListener.onCut();
                    return;
                }
                return;
            case R.id.file_action_menu_copy:
                if (this.menuListener != null) {
                    this.menuListener.onCopy();
                    return;
                }
                return;
            case R.id.file_action_menu_delete:
                if (this.menuListener != null) {
                    this.menuListener.onDelete();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
