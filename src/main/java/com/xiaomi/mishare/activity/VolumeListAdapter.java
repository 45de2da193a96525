/*
 * Draws the volume picker directly from ShareActivity.volumes, so its count and rows follow that
 * list, and callers refresh it with notifyDataSetChanged. getItem returns null and getItemId
 * returns 0. Each row instead carries its MediaItem as the view tag, which VolumeItemClickListener
 * reads.
 */
package com.xiaomi.mishare.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.MediaItem;

final class VolumeListAdapter extends BaseAdapter {
    final ShareActivity activity;

    VolumeListAdapter(ShareActivity paramShareActivity) {
        this.activity = paramShareActivity;
    }

    @Override
    public final int getCount() {
        return this.activity.volumes.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return null;
    }

    @Override
    public final long getItemId(int paramInt) {
        return 0L;
    }

    @Override
    public final View getView(int paramInt, View paramView,
            ViewGroup paramViewGroup) {
        View itemView;

        if (paramView == null) {
            LayoutInflater localLayoutInflater = this.activity
                    .getLayoutInflater();
            itemView = localLayoutInflater.inflate(R.layout.file_volume_pop_list_item, null);
        } else {
            itemView = paramView;
        }

        MediaItem localMediaItem = (MediaItem) this.activity.volumes.get(paramInt);
        View unmountView = itemView.findViewById(R.id.file_volume_item_unmount);
        TextView localTextView = (TextView) itemView.findViewById(R.id.file_volume_item_name);
        ImageView localImageView = (ImageView) itemView.findViewById(R.id.file_volume_item_icon);

        // The unmount marker is hidden and the text color reset on every bind, so a recycled row
        // shows no leftover state.
        unmountView.setVisibility(View.INVISIBLE);

        localTextView.setTextColor(this.activity.getResources()
                .getColor(R.color.black_75_transparent));

        // Id "0" marks rootVolume and gets the shared-disk icon. Every other volume gets
        // file_list_udisk_icon.
        if ("0".equals(localMediaItem.getId()))
            localImageView.setImageResource(R.drawable.flie_list_share_disk);
        else {
            localImageView.setImageResource(R.drawable.file_list_udisk_icon);
        }
        localTextView.setText(localMediaItem.getTitle());

        itemView.setTag(localMediaItem);
        // The listener reads the tag at click time, so a recycled row acts on the volume it
        // currently shows.
        itemView.setOnClickListener(new VolumeItemClickListener(this));
        return itemView;
    }
}
