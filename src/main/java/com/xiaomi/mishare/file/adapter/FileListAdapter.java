/*
 * Backs a list view of FileItem entries and keeps a multi-select state on top of it. getView
 * inflates or reuses a FileListItem row and binds it with the item, the shared FileIconResolver
 * and the select flags, checking whether the row's position is in selectedPositions. Callers open
 * selection with startSelection, may hand in positions with setSelectedPositions, and close it
 * with endSelection, which also empties the set. When selectable is on, directories are left out
 * of the checkable count and positions.
 */
package com.xiaomi.mishare.file.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.file.FileListItem;
import com.xiaomi.mishare.file.browse.FileIconResolver;
import com.xiaomi.mishare.file.browse.FileItem;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A simple array adapter for FileItem list and managing the settings of its
 * children's views.
 */
public final class FileListAdapter extends BaseAdapter implements
        SelectionController {
    private Context context;
    private LayoutInflater inflater;
    private boolean selectMode = false;
    private boolean selectable = false;
    /**
     * Holds the caller's list by reference, so items the caller adds or removes show up in
     * getCount and getView.
     */
    private List items;
    private FileIconResolver iconResolver;
    /**
     * Integer positions; the set passed to setSelectedPositions is kept as is, so endSelection's
     * clear also empties the caller's set.
     */
    private HashSet selectedPositions = new HashSet();
    private int maxPathDepth = 2;

    public FileListAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items; // DONT copy the items
        this.iconResolver = new FileIconResolver(context);
    }

    public final void startSelection() {
        selectMode = true;
    }

    /**
     * A null argument installs a fresh empty set, so contains and clear never meet null.
     */
    public final void setSelectedPositions(HashSet positions) {
        if (positions == null) {
            selectedPositions = new HashSet();
        } else {
            selectedPositions = positions;
        }
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void endSelection() {
        selectMode = false;
        selectedPositions.clear();
    }

    /**
     * With selectable off every item counts; with it on only non-directories count, e.g. two
     * folders and three files give 3.
     */
    public final int getCheckableCount() {
        if (!selectable) {
            return items.size();
        }
        int count = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            FileItem item = (FileItem) iterator.next();
            if (!item.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same rule as getCheckableCount, returned as Integer indexes: folders at 0 and 1 followed by
     * three files give {2, 3, 4}.
     */
    public final HashSet getCheckablePositions() {
        HashSet positions = new HashSet();
        if (!selectable) {
            for (int i = 0; i < items.size(); i++) {
                positions.add(Integer.valueOf(i));
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (!((FileItem) items.get(i)).isDirectory()) {
                    positions.add(Integer.valueOf(i));
                }
            }
        }
        return positions;
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * An empty title is stored back into the item as null before the item is returned.
     */
    public final Object getItem(int position) {
        FileItem item = (FileItem) items.get(position);
        if (TextUtils.isEmpty(item.getTitle())) {
            item.setTitle(null);
        }
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FileListItem item;
        // A null convertView means there is no row to recycle, so a new one is inflated without
        // attaching it to parent; the list view adds it itself.
        if (convertView == null) {
            item = (FileListItem) inflater.inflate(
                    R.layout.file_list_item, parent, false);
        } else {
            item = (FileListItem) convertView;
        }
        item.bind(context, (FileItem) items.get(position), iconResolver,
                selectable, selectMode, selectedPositions.contains(Integer
                        .valueOf(position)));
        FileItem item1 = (FileItem) items.get(position);
        String[] parts = new File(item1.getPath()).getAbsolutePath().split("/");
        StringBuilder path = new StringBuilder();
        for (int i = 1; i < parts.length && i < maxPathDepth + 1; i++) {
            path.append("/").append(parts[i]);
        }
        return item;
    }
}
