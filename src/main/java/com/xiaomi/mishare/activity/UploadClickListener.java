/*
 * Queues the selected files' paths with the application's file share client, shows a toast with
 * the count and finishes the explorer with RESULT_OK.
 */
package com.xiaomi.mishare.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.file.browse.FileItem;

import java.util.ArrayList;
import java.util.List;

final class UploadClickListener implements View.OnClickListener {
    private LocalExplorerActivity activity;

    UploadClickListener(LocalExplorerActivity localExplorerActivity) {
        this.activity = localExplorerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only the paths are passed on, in the order getSelectedFiles returns them.
        ArrayList paths = new ArrayList();
        for (FileItem item : (List<FileItem>) this.activity.getSelectedFiles()) {
            paths.add(item.getPath());
        }
        // The caller's "target" extra goes into both of the last two arguments; it is null if the
        // extra is absent.
        String target = this.activity.getIntent().getStringExtra("target");
        MiShareApplication.getInstance().getFileShareClient().addUploads(paths, target, target);
        // The toast shows how many paths were queued.
        Toast.makeText(this.activity, this.activity.getString(R.string.file_add_upload_files, new Object[]{Integer.valueOf(paths.size())}), Toast.LENGTH_SHORT).show();
        // saveAndFinish also stores the current directory.
        this.activity.saveAndFinish(Activity.RESULT_OK, null);
    }
}
