/*
 * Button handler for the batch download bar: finishes the explorer's batch selection with action
 * 1, which onBatchDone treats as downloading every selected item.
 */
package com.xiaomi.mishare.activity;

import android.view.View;

final class BatchDownloadClickListener implements View.OnClickListener
{
    private ShareActivity activity;
    
    BatchDownloadClickListener(ShareActivity paramShareActivity)
    {
        this.activity = paramShareActivity;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        this.activity.fileExplorerView.finishBatch(1);
    }
}
