/*
 * Turns a list of Task objects into download rows for DownloadingFragment: an icon, name, speed
 * line, size, progress bar, and either a pause/start toggle or a batch-selection check. The
 * fragment supplies the colors, strings and batch selector. Each toggle tap goes through
 * ActionClickListener to the fragment's download controller. setItems replaces the list and
 * redraws every row.
 */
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
 * Binds download tasks to list rows. Each row's child views are cached in a DownloadViewHolder stored as
 * the view tag.
 */
final class DownloadAdapter extends BaseAdapter {
    final DownloadingFragment fragment;
    /**
     * Null until setItems is called; until then getCount reports 0 and getItem returns null.
     */
    private List items = null;

    DownloadAdapter(DownloadingFragment downloadingFragment) {
        this.fragment = downloadingFragment;
    }

    public final void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    /**
     * The row position serves as the id; task ids are used in this adapter only by the toggle
     * listener.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        DownloadViewHolder holder;
        if (view == null) {
            view = View.inflate(this.fragment.getActivity(), R.layout.item_download, null);
            holder = new DownloadViewHolder(this);
            holder.iconView = (ImageView) view.findViewById(R.id.image_icon);
            holder.nameView = (TextView) view.findViewById(R.id.text_name);
            holder.speedView = (TextView) view.findViewById(R.id.text_speed);
            holder.sizeView = (TextView) view.findViewById(R.id.text_size);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            holder.switchButton = (ImageView) view.findViewById(R.id.btn_switch);
            holder.batchButton = (ImageView) view.findViewById(R.id.image_batch);
            view.setTag(holder);
        } else {
            holder = (DownloadViewHolder) view.getTag();
        }
        // A recycled row still shows the previous task's values, so most of the fields below are
        // set again on each call.
        Task download = (Task) getItem(position);
        holder.iconView.setBackgroundResource(FileUtils.getIconResource(download.getName(), download.isCancellable()));
        holder.nameView.setText(Helper.getFileName(download.getName()));
        boolean isFinished = download.isFinished();
        int bytesPerSecond = download.getSpeed();
        String speed = Formatter.formatFileSize(this.fragment.getActivity(), bytesPerSecond);
        // Finished tasks get the upload label and all others get the download label; both end with
        // the formatted bytes per second.
        if (isFinished) {
            holder.speedView.setText(this.fragment.getString(R.string.file_upload_task) + "  " + speed + "/s");
        } else {
            holder.speedView.setText(this.fragment.getString(R.string.file_download_task) + "  " + speed + "/s");
        }
        // The neutral color is restored first because the failure states below switch it to the
        // highlight color, and this row may be reused.
        holder.speedView.setTextColor(this.fragment.textAuxColor);
        long totalSize = download.getTotalSize();
        // A negative total means the size is not known yet, so a loading text is shown instead.
        if (totalSize < 0) {
            holder.sizeView.setText(R.string.download_loading);
        } else {
            holder.sizeView.setText(Formatter.formatFileSize(this.fragment.getActivity(), totalSize));
        }
        // Percent done is processed × 100 / total, truncated toward zero: 512 of 2048 bytes gives
        // 25.
        holder.progressBar.setProgress((int) ((((double) download.getProcessedSize()) * 100.0d) / ((double) download.getTotalSize())));
        long id = download.getId();
        // Finished rows get no new click listener; their toggle is hidden further down.
        if (!isFinished) {
            holder.switchButton.setOnClickListener(new ActionClickListener(this, id));
        }
        Resources resources = this.fragment.getResources();
        if (!isFinished) {
            // States 1, 2 and 8 show the pause icon and the running bar. States 4 and 16 show the
            // start icon and the paused bar. State 16 replaces the speed text with a failure
            // message in the highlight color, and state 4 replaces it with the paused text.
            switch (download.getState()) {
                case 1:
                case 8:
                    holder.switchButton.setImageResource(R.drawable.icon_pause_download);
                    holder.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 2:
                    holder.switchButton.setImageResource(R.drawable.icon_pause_download);
                    holder.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 4:
                case 16:
                    holder.switchButton.setImageResource(R.drawable.icon_start_download);
                    holder.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_paused));
                    if (download.getState() == 16) {
                        holder.speedView.setText(R.string.download_failed);
                        holder.speedView.setTextColor(this.fragment.highlightColor);
                        break;
                    } else {
                        holder.speedView.setText(R.string.paused);
                        break;
                    }
                default:
                    break;
            }
            holder.switchButton.setVisibility(View.VISIBLE);
        } else {
            // For finished tasks only state 8 is shown as failed; states 1, 2 and 4 keep the
            // running look.
            switch (download.getState()) {
                case 1:
                case 2:
                case 4:
                    holder.switchButton.setImageResource(R.drawable.icon_pause_download);
                    holder.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_running));
                    break;
                case 8:
                    holder.switchButton.setImageResource(R.drawable.icon_start_download);
                    holder.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.download_progressbar_paused));
                    holder.speedView.setText(R.string.file_upload_failed);
                    holder.speedView.setTextColor(this.fragment.highlightColor);
                    break;
                default:
                    break;
            }
            // INVISIBLE still takes up layout space, unlike the GONE used for batch mode below.
            holder.switchButton.setVisibility(View.INVISIBLE);
        }
        holder.batchButton.setVisibility(View.GONE);
        // Batch mode overrides the toggle: the toggle is removed, and the check icon shows whether
        // this position is selected. Selection is keyed by list position, not by task id.
        if (this.fragment.batchSelector.isActive()) {
            holder.switchButton.setVisibility(View.GONE);
            holder.batchButton.setVisibility(View.VISIBLE);
            if (this.fragment.batchSelector.isSelected(Integer.valueOf(position))) {
                holder.batchButton.setBackgroundResource(R.drawable.icon_checked);
            } else {
                holder.batchButton.setBackgroundResource(R.drawable.icon_unchecked);
            }
        }
        return view;
    }
}
