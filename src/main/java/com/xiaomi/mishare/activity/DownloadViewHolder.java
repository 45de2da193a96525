/*
 * Groups the seven child views of one download row so an adapter can look them up once per
 * inflated row and reuse them each time the row is recycled.
 */
package com.xiaomi.mishare.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a row's child views so recycled rows skip findViewById. The constructor argument is not
 * stored.
 */
final class DownloadViewHolder {
    ImageView batchButton;
    ImageView iconView;
    TextView nameView;
    ProgressBar progressBar;
    TextView sizeView;
    TextView speedView;
    ImageView switchButton;

    DownloadViewHolder(DownloadAdapter downloadAdapter) {
    }
}
