/*
 * Receives a folder listing from the connection manager and hands the explorer a FileListAdapter
 * for it. Volume entries are split off the listing. When the browsed item is the server root or
 * rootVolume, those volumes rebuild the activity's volume list and decide whether the title arrow
 * is shown. The adapter is delivered even when status is not 200, and a failure toast follows.
 */
package com.xiaomi.mishare.activity;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.BrowseCallback;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.view.LoadResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FolderBrowseCallback implements BrowseCallback
{
    private ShareActivity activity;
    private LoadResultListener callback;
    private MediaItem parentItem;
    
    public FolderBrowseCallback(ShareActivity paramShareActivity, LoadResultListener paramLoadResultListener, MediaItem paramMediaItem)
    {
        this.activity = paramShareActivity;
        this.callback = paramLoadResultListener;
        this.parentItem = paramMediaItem;
    }
    
    @Override
    public final void onBrowseResult(int status, MediaItem paramMediaItem, List paramList)
    {
        ArrayList foundVolumes = new ArrayList();
        // Volumes are collected first and removed afterwards, since removing during iteration
        // throws ConcurrentModificationException. A null list gives no volumes and an empty
        // adapter. They are removed from a copy: the list is the client's cached listing, which
        // must keep them for the next root browse.
        if (paramList != null)
        {
            paramList = new ArrayList(paramList);
            Iterator localIterator = paramList.iterator();
            while (localIterator.hasNext())
            {
                MediaItem item = (MediaItem)localIterator.next();
                if (item.isVolume())
                    foundVolumes.add(item);
            }
            Iterator localIterator2 = foundVolumes.iterator();
            while (localIterator2.hasNext())
                paramList.remove(localIterator2.next());
        }
        // Only a root browse rebuilds volumes, so volumes found deeper in the tree never reach the
        // picker. The list becomes rootVolume followed by the found volumes. With none found the
        // arrow hides, which matches ToggleVolumeListClickListener's need for more than one entry.
        if ((this.parentItem.equals(this.activity.connectionManager.getRootFolder())) || (this.parentItem.equals(this.activity.rootVolume)))
        {
            this.activity.volumes.clear();
            this.activity.volumes.add(this.activity.rootVolume);
            if (!foundVolumes.isEmpty())
            {
                this.activity.volumes.addAll(foundVolumes);
                this.activity.titleArrow.setVisibility(View.VISIBLE);
            }
            else
            {
                this.activity.titleArrow.setVisibility(View.GONE);
            }
        }
        // The adapter's folder is the item named in the result, and onFolderLoad later reloads
        // that folder through getFolder.
        callback.onLoaded(new FileListAdapter(this.activity, paramMediaItem, paramList));
        if (status != 200)
            Toast.makeText(activity, R.string.browse_directory_failed, Toast.LENGTH_SHORT).show();
    }
}
