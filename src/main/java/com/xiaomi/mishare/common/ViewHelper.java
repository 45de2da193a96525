/*
 * Static helpers for activity screens. One sizes a GridView's columns and returns the cell width.
 * The others find the screen's title or right-hand button by trying a fixed list of view ids, then
 * set its text and, for the button, a click listener.
 */
package com.xiaomi.mishare.common;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.xiaomi.mishare.R;

public final class ViewHelper {
    /**
     * Tried in order; the first id found in the activity's current layout is treated as the title.
     */
    private static int[] titleViewIds = new int[]{R.id.module_a_1_title,
            R.id.module_a_2_back_title,
            R.id.module_a_3_return_transparent_title,
            R.id.module_a_3_return_title,
            R.id.module_a_4_return_title,
            R.id.module_a_4_return_more_title,
            R.id.module_a_4_return_more_black_title,
            R.id.module_a_4_return_transparent_title,
            R.id.module_a_5_return_title};
    private static int[] buttonViewIds = new int[]{R.id.module_a_3_right_text_btn,
            R.id.module_a_4_commit,
            R.id.module_a_5_commit_btn,
            R.id.module_a_5_commit_btn};

    public static int setupGrid
            (GridView grid, int gap, int vspace, int columnCount) {
        // Needs a laid-out grid, since getWidth() is 0 before layout. E.g. width 1000, gap 10, 3
        // columns and padding 20 on each side give 1000 - 20 - 40 = 940, so cells are 313 px, with
        // the remainder dropped by integer division.
        int contentWidth = grid.getWidth()
                - (columnCount - 1) * gap
                - grid.getPaddingLeft() - grid.getPaddingRight();
        int cellWidth = contentWidth / columnCount;
        grid.setNumColumns(columnCount);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(vspace);
        grid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        return cellWidth;
    }

    /**
     * viewId goes to setText(int), so it must be a string resource id; if none of the ids is
     * found, nothing changes.
     */
    public static void setTitle(Activity activity, int viewId) {
        View title = null;
        for (int id : titleViewIds) {
            title = activity.findViewById(id);
            if (title != null) {
                break;
            }
        }
        if (title instanceof TextView) {
            ((TextView) title).setText(viewId);
        }
    }

    public static void setRightButton
            (Activity activity, int viewId, View.OnClickListener listener) {
        View button = null;
        for (int id : buttonViewIds) {
            button = activity.findViewById(id);
            if (button != null) {
                break;
            }
        }
        if (button instanceof TextView) {
            ((TextView) button).setText(viewId);
        }
        // The listener is attached to whatever view was found, even one that is not a TextView and
        // so got no text.
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public static void setTitleText(Activity activity, String text) {
        View title = null;
        for (int id : titleViewIds) {
            title = activity.findViewById(id);
            if (title != null) {
                break;
            }
        }
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
        }
    }
}
