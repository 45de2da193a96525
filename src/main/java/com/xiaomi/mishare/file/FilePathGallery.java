/*
 * Breadcrumb bar for a file path. setPath splits the path at each separator into name/prefix
 * pairs. It puts the first pair on the root label and rebuilds a scrolling row of labels for the
 * rest, tagging each label with the path up to and including its segment. A click on any label
 * reads that tag and passes it to the PathClickListener. While the row is rebuilt, delayed
 * runnables scroll it to its right end so the last segment stays visible.
 */
package com.xiaomi.mishare.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mishare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilePathGallery extends LinearLayout implements View.OnClickListener {
    private PathClickListener pathListener = null;
    /**
     * Name/value pairs in path order: the name is one segment and the value is the path up to that
     * segment.
     */
    private List pathItems = new ArrayList();
    private String path;

    public FilePathGallery(Context context) {
        this(context, null);
    }

    public FilePathGallery(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private void refreshPathItems() {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.file_path_scroll_view);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.file_path_scroll_container);
        linearLayout.removeAllViews();
        // Starts at 1 because setPath puts the first pair on the root label. The last label gets
        // the class_L color.
        for (int i = 1; i < this.pathItems.size(); i++) {
            TextView inflate = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.file_path_gallery_item, null, false);
            if (i == this.pathItems.size() - 1) {
                inflate.setTextColor(getResources().getColor(R.color.class_L));
            }
            inflate.setText(((NameValuePair) this.pathItems.get(i)).getName());
            inflate.setTag(((NameValuePair) this.pathItems.get(i)).getValue());
            inflate.setOnClickListener(this);
            linearLayout.addView(inflate);
            // Posted once for each added label; each runnable scrolls fully right after 100 ms.
            postDelayed(new ScrollToEndRunnable(this, horizontalScrollView), 100);
        }
    }

    public final void setPathListener(PathClickListener pathListener) {
        this.pathListener = pathListener;
    }

    public final void setPath(String str) {
        // A null or empty path becomes empty. That yields no pairs, leaves the root label
        // unchanged and empties the scrolling row.
        this.path = TextUtils.isEmpty(str) ? "" : str;
        this.pathItems.clear();
        int i = 0;
        while (true) {
            // For /sdcard/Music/a, the leading separator gives a first pair with an empty name and
            // empty prefix. Then come sdcard with /sdcard, Music with /sdcard/Music, and finally
            // the tail a with the whole path.
            int indexOf = this.path.indexOf(File.separator, i);
            if (indexOf >= 0) {
                String name = this.path.substring(i, indexOf);
                String prefix = this.path.substring(0, indexOf);
                this.pathItems.add(new BasicNameValuePair(name, prefix));
                i = indexOf + 1;
            } else {
                break;
            }
        }
        // A trailing separator leaves nothing after it, so no extra pair is added for it.
        if (i < this.path.length()) {
            this.pathItems.add(new BasicNameValuePair(this.path
                    .substring(i), this.path));
        }
        if (this.pathItems.size() > 0) {
            TextView textView = (TextView) findViewById(R.id.file_root_path);
            textView.setText(((NameValuePair) this.pathItems.get(0)).getName());
            textView.setTag(((NameValuePair) this.pathItems.get(0)).getValue());
            textView.setOnClickListener(this);
        }
        refreshPathItems();
    }

    @Override
    public void onClick(View view) {
        String str = (String) view.getTag();
        // Views with no tag are ignored.
        if (this.pathListener != null && str != null) {
            this.pathListener.onPathSelected(str);
        }
    }
}
