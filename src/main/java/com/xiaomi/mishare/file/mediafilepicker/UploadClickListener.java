/*
 * Handles the upload button. Once the adapter exists, an empty selection shows a toast and
 * otherwise uploadSelected returns the selected paths to the caller. Before the adapter exists, a
 * click does nothing.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.mishare.R;

import java.util.ArrayList;

final class UploadClickListener implements View.OnClickListener {
    private GroupDetailActivity activity;

    UploadClickListener(GroupDetailActivity groupDetailActivity) {
        this.activity = groupDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.adapter != null) {
            ArrayList selectedItems = this.activity.adapter.getSelectedItems();
            if (selectedItems == null || selectedItems.isEmpty()) {
                Toast.makeText(this.activity, R.string.media_upload_none_selected, Toast.LENGTH_LONG).show();
                return;
            }
            GroupDetailActivity.uploadSelected(this.activity, selectedItems);
        }
    }
}
