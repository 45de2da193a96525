/*
 * Acts on the entry chosen in a file's action sheet. It identifies the entry by its label text
 * rather than its index, because the download-only sheet drops the first label and shifts the
 * indexes.
 */
package com.xiaomi.mishare.activity;

import android.content.DialogInterface;

import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.view.ActionSheetDialog;

final class FileActionDialogListener implements DialogInterface.OnClickListener
{
    private MediaItem item;
    private ShareActivity activity;
    
    FileActionDialogListener(ShareActivity paramShareActivity, MediaItem paramMediaItem)
    {
        this.activity = paramShareActivity;
        this.item = paramMediaItem;
    }
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int which)
    {
        String label = ((ActionSheetDialog)paramDialogInterface).items[which].toString();
        // Entry 0 opens a non-folder item from its resource URL, and entry 1 requests a download
        // by id. Cancel matches neither label and does nothing.
        if (label.equalsIgnoreCase(this.activity.actionLabels[0]))
        {
            if (!this.item.isFolder())
            {
                FileUtils.openFile(this.activity, this.item.getResourceUrl(),false);
            }
        }
        else
            if ((label.equalsIgnoreCase(this.activity.actionLabels[1])) && (this.item != null))
                this.activity.connectionManager.downloadFile(this.item.getId());
    }
}
