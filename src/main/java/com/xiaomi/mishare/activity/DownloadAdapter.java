package com.xiaomi.mishare.activity;

import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.transfer.Task;

import java.util.List;

/**
 * Binds download tasks to list rows. Each row's child views are cached in a ViewHolder2 stored as
 * the view tag.
 */
final class DownloadAdapter extends BaseAdapter {
    final DownloadingFragment activity;
    private List items = null;

    DownloadAdapter(DownloadingFragment downloadingFragment) {
        super();
        this.activity = downloadingFragment;
    }

    /**
     * Replaces the list and redraws the rows. A null list shows no rows, because getCount then
     * returns 0.
     */
    public final void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns null when no list is set. An out-of-range index throws from List.get.
        return this.items == null ? null : (Task) this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row id is the position, not the task id. ActionClickListener uses the task id
        // instead.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder2;
        // Inflate the row and look up its children only once. Recycled rows reuse the holder from
        // the tag.
        if (view == null) {
            view = View.inflate(this.activity.getActivity(), R.layout.item_download, null);
            viewHolder2 = new ViewHolder2(this);
            viewHolder2.iconView = (ImageView) view.findViewById(R.id.image_icon);
            viewHolder2.nameView = (TextView) view.findViewById(R.id.text_name);
            viewHolder2.speedView = (TextView) view.findViewById(R.id.text_speed);
            viewHolder2.sizeView = (TextView) view.findViewById(R.id.text_size);
            viewHolder2.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            viewHolder2.switchButton = (ImageView) view.findViewById(R.id.btn_switch);
            viewHolder2.batchButton = (ImageView) view.findViewById(R.id.image_batch);
            view.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) view.getTag();
        }
        Task download = (Task) getItem(i);
        viewHolder2.iconView.setBackgroundResource(FileUtils.getIconResource(download.getName(), download.isCancellable()));
        viewHolder2.nameView.setText(Helper.getFileName(download.getName()));
        boolean isFinished = download.isFinished();
        int status = download.getSpeed();
        String formatShortFileSize = Formatter.formatFileSize(this.activity.getActivity(), status);
        if (isFinished) {
            viewHolder2.speedView.setText(this.activity.getString(R.string.file_upload_task) + "  " + formatShortFileSize + "/s");
        } else {
            viewHolder2.speedView.setText(this.activity.getString(R.string.file_download_task) + "  " + formatShortFileSize + "/s");
        }
        // Reset on every bind, because the failure branches set the highlight color and the row
        // view is recycled.
        viewHolder2.speedView.setTextColor(this.activity.textAuxColor);
        long totalSize = download.getTotalSize();
        // A negative total means the size is not known yet; FolderDownloadTask keeps -1 until
        // listing ends.
        if (totalSize < 0) {
            viewHolder2.sizeView.setText(R.string.download_loading);
        } else {
            viewHolder2.sizeView.setText(Formatter.formatFileSize(this.activity.getActivity(), totalSize));
        }
        // Percentage of processed bytes, e.g. 50 of 200 bytes gives 25.
        viewHolder2.progressBar.setProgress((int) ((((double) download.getProcessedSize()) * 100.0d) / ((double) download.getTotalSize())));
        long id = download.getId();
        // Finished rows do not get a new listener; their button is hidden below instead.
        if (!isFinished) {
            viewHolder2.switchButton.setOnClickListener(new ActionClickListener(this, id));
        }
        Resources resources = this.activity.getResources();
        if (!isFinished) {
            // Types 1, 2 and 8 show the pause icon with the running bar. Types 4 and 16 show the
            // start icon with the paused bar, and 16 also shows failed text.
            switch (download.getState()) {
                case 1:
                case 8:
                    viewHolder2.switchButton.setImageResource(R.drawable.icon_pause_download);
                    viewHolder2.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 2:
                    viewHolder2.switchButton.setImageResource(R.drawable.icon_pause_download);
                    viewHolder2.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 4:
                case 16:
                    viewHolder2.switchButton.setImageResource(R.drawable.icon_start_download);
                    viewHolder2.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_paused));
                    if (download.getState() == 16) {
                        viewHolder2.speedView.setText(R.string.download_failed);
                        viewHolder2.speedView.setTextColor(this.activity.highlightColor);
                        break;
                    } else {
                        viewHolder2.speedView.setText(R.string.paused);
                        break;
                    }
                default:
                    break;
            }
            viewHolder2.switchButton.setVisibility(0);
        } else {
            // For finished tasks, type 8 is shown as a failed upload with the start icon.
            switch (download.getState()) {
                case 1:
                case 2:
                case 4:
                    viewHolder2.switchButton.setImageResource(R.drawable.icon_pause_download);
                    viewHolder2.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 8:
                    viewHolder2.switchButton.setImageResource(R.drawable.icon_start_download);
                    viewHolder2.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_paused));
                    viewHolder2.speedView.setText(R.string.file_upload_failed);
                    viewHolder2.speedView.setTextColor(this.activity.highlightColor);
                    break;
                default:
                    break;
            }
            // INVISIBLE keeps the button's space, so finished rows line up with active ones.
            viewHolder2.switchButton.setVisibility(4);
        }
        // Hidden first so recycled rows do not keep the checkbox. Batch mode swaps the switch
        // button for it, and selection is keyed by position.
        viewHolder2.batchButton.setVisibility(8);
        if (this.activity.batchSelector.isActive()) {
            viewHolder2.switchButton.setVisibility(8);
            viewHolder2.batchButton.setVisibility(0);
            if (this.activity.batchSelector.isSelected(Integer.valueOf(i))) {
                viewHolder2.batchButton.setBackgroundResource(R.drawable.icon_checked);
            } else {
                viewHolder2.batchButton.setBackgroundResource(R.drawable.icon_unchecked);
            }
        }
        return view;
    }
}
