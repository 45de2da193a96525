/*
 * Turns a list of remote MediaItems into explorer rows and recycles row views through
 * FileItemViewHolder. The activity reference supplies the inflation context and the explorer's
 * batch state, so each row's checkbox follows fileExplorerView's current selection. A row's
 * position serves as its id and as the selection key passed to isSelected.
 */
package com.xiaomi.mishare.activity;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.view.SelectableAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists one remote folder's children. getFolder returns that folder so
 * onFolderLoad can reload it.
 */
final class FileListAdapter extends SelectableAdapter
{
    private MediaItem folder = null;
    /**
     * A null list counts as empty in getCount. FolderBrowseCallback passes null when the browse
     * returned no list.
     */
    private List items = null;
    private ShareActivity activity;
    
    public FileListAdapter(ShareActivity paramShareActivity, MediaItem paramMediaItem, List paramList)
    {
        this.activity = paramShareActivity;
        this.folder = paramMediaItem;
        this.items = paramList;
    }
    
    public final MediaItem getFolder()
    {
        return this.folder;
    }
    
    @Override
    public final boolean isFolder(int paramInt)
    {
        // isFolder and getPath both read through getItem, so they share its bounds and null
        // handling.
        return ((MediaItem)getItem(paramInt)).isFolder();
    }
    
    @Override
    public final String getPath(int paramInt)
    {
        // Returns the item's title, not a full path.
        return ((MediaItem)getItem(paramInt)).getTitle();
    }
    
    @Override
    public final int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }
    
    @Override
    public final Object getItem(int paramInt)
    {
        return this.items == null ? null : this.items.get(paramInt);
    }
    
    @Override
    public final long getItemId(int paramInt)
    {
        // Position is used as the id, so an id is stable only while the list stays unchanged.
        return paramInt;
    }
    
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        FileItemViewHolder localFileItemViewHolder;
        // A new row is inflated and its six child views are cached in a holder tag. Recycled rows
        // reuse that holder and skip the lookups.
        if (paramView == null)
        {
            paramView = View.inflate(this.activity, R.layout.item_file, null);
            localFileItemViewHolder = new FileItemViewHolder();
            localFileItemViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.image_icon));
            localFileItemViewHolder.nameView = ((TextView)paramView.findViewById(R.id.text_name));
            localFileItemViewHolder.dateView = ((TextView)paramView.findViewById(R.id.text_date));
            localFileItemViewHolder.sizeView = ((TextView)paramView.findViewById(R.id.text_size));
            localFileItemViewHolder.enterView = ((ImageView)paramView.findViewById(R.id.image_enter));
            localFileItemViewHolder.batchView = ((ImageView)paramView.findViewById(R.id.image_batch));
            paramView.setTag(localFileItemViewHolder);
        }
        else
        {
            localFileItemViewHolder = (FileItemViewHolder)paramView.getTag();
        }
        MediaItem localMediaItem = (MediaItem)getItem(paramInt);
        localFileItemViewHolder.nameView.setText(localMediaItem.getTitle());
        String dateText = "";
        // A date of 0 leaves the field blank. Any other date is shown with SimpleDateFormat's
        // default locale pattern.
        if (localMediaItem.getDate() != 0L)
        {
            Date localDate = new Date(localMediaItem.getDate());
            dateText = new SimpleDateFormat().format(localDate);
        }
        localFileItemViewHolder.dateView.setText(dateText);
        long size = localMediaItem.getResourceSize();
        // Formatter scales the byte count to a readable unit.
        String sizeText = Formatter.formatFileSize(this.activity, size);
        localFileItemViewHolder.sizeView.setText(sizeText);
        localFileItemViewHolder.iconView.setBackgroundResource(FileUtils.getIconResource(localMediaItem.getEscapedTitle(), localMediaItem.isFolder()));
        // Visibilities are reset on every bind, because a recycled row may still carry the state
        // of the item it showed before.
        localFileItemViewHolder.sizeView.setVisibility(View.VISIBLE);
        localFileItemViewHolder.enterView.setVisibility(View.VISIBLE);
        localFileItemViewHolder.batchView.setVisibility(View.GONE);
        // Folders hide the size but keep its space, and files hide the enter arrow the same way.
        if (localMediaItem.isFolder())
            localFileItemViewHolder.sizeView.setVisibility(View.INVISIBLE);
        else
            localFileItemViewHolder.enterView.setVisibility(View.INVISIBLE);
        // In batch mode the enter arrow is removed and a checkbox takes its place. The checkbox is
        // checked when the explorer has this position selected.
        if (this.activity.fileExplorerView.isBatchMode())
        {
            localFileItemViewHolder.enterView.setVisibility(View.GONE);
            localFileItemViewHolder.batchView.setVisibility(View.VISIBLE);
            if (this.activity.fileExplorerView.isSelected(Integer.valueOf(paramInt)))
            {
                localFileItemViewHolder.batchView.setBackgroundResource(R.drawable.icon_checked);
            }
            else
            {
                localFileItemViewHolder.batchView.setBackgroundResource(R.drawable.icon_unchecked);
            }
        }
        return paramView;
    }
}
