/*
 * Listener that FileActionBar registers on itself for clicks on the bar's own area.
 */
package com.xiaomi.mishare.file;

import android.view.View;

final class ActionBarClickListener implements View.OnClickListener {
    ActionBarClickListener(FileActionBar fileActionBar) {
    }

    @Override
    public final void onClick(View view) {
    }
}
