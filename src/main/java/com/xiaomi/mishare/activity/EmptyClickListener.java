/*
 * Click listener that ignores every click; its constructor argument is discarded.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(LocalExplorerActivity localExplorerActivity) {
    }

    @Override
    public final void onClick(View view) {
    }
}
