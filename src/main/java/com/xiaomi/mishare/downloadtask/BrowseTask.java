/*
 * Fetches the direct children of a container through a device's ContentDirectory Browse action off
 * the UI thread and reports them to a BrowseCallback. The caller passes the container's object id
 * as the first execute parameter. browse fills the request, then parses the DIDL Result into a
 * list of MediaItem. When a container was given, browse stores that list on the container and
 * indexes each child in the client's itemsById map. onPostExecute hands the (code, list) Pair to
 * the callback together with the container. The code is 401 without a device, 501 without the
 * service or Browse action, 200 after a successful post, or the UPnP status code otherwise.
 */
package com.xiaomi.mishare.downloadtask;

import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.log.MiLog;

import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;

final class BrowseTask extends AsyncTask
{
    private FileShareClient client;
    private BrowseCallback callback;
    private Device device;
    private MediaItem container;
    private boolean forceRefresh = false;
    
    public BrowseTask(FileShareClient client, Device device, MediaItem container, BrowseCallback callback, boolean forceRefresh)
    {
        this.client = client;
        this.device = device;
        this.container = container;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }
    
    @Override
    protected final Object doInBackground(Object... params)
    {
        // The cast needs the execute arguments to arrive as a String array; element 0 is the
        // container's object id.
        return browse((String[])params);
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        Pair p = (Pair)result;
        
        super.onPostExecute(p);
        
        if (callback != null)
        {
            // The container passed here is the one given to the constructor, not one looked up by
            // the browsed id, so it may be null.
            callback.onBrowseResult((Integer)p.first, container, (List)p.second);
        }
    }
    
    private Pair browse(String... params)
    {
        int retCode = 200;
        List children = null;
        // This id becomes the ObjectID of the Browse request.
        String requestContainerId = params[0];
        if (container != null)
        {
            MiLog.debug(container.getTitle() + " browse id = " + requestContainerId);
        }
        
        if (device == null)
        {
            MiLog.error("SelectedDevice is null");
            return new Pair(401, children);
        }
        
        /** 获取设备的ContentDirectory服务 */
        Service contentDirectoryService = device.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
        if (null == contentDirectoryService)
        {
            MiLog.error("no service for ContentDirectory");
            return new Pair(501, children);
        }
        
        /** 根据Action名称，获得服务里具体的Action. */
        Action browseAction = contentDirectoryService.getAction("Browse");
        if (null == browseAction)
        {
            MiLog.error("action for Browse is null");
            return new Pair(501, children);
        }
        
        /** 构造Action请求参数 */
        ArgumentList args = browseAction.getInputArgumentList();
        // Each named argument is dereferenced directly, so the device's Browse action must declare
        // all of them.
        args.getArgument("ObjectID").setValue(requestContainerId);
        args.getArgument("BrowseFlag").setValue("BrowseDirectChildren");
        // StartingIndex 0 with RequestedCount 0 asks the ContentDirectory for all children in a
        // single response.
        args.getArgument("StartingIndex").setValue("0");
        args.getArgument("RequestedCount").setValue("0");
        // Filter "*" requests every property, and an empty SortCriteria leaves the order to the
        // device.
        args.getArgument("Filter").setValue("*");
        args.getArgument("SortCriteria").setValue("");
        args.getArgument("ForceRefresh").setValue(this.forceRefresh ? "1" : "0");
        
        /** 发起远程Browse操作 */
        if (browseAction.postControlAction())
        {
            ArgumentList outArgs = browseAction.getOutputArgumentList();
            Argument resultArgument = outArgs.getArgument("Result");
            
            try
            {
                // A parse failure is only printed and leaves children null, while the code stays
                // 200.
                children = Helper.parseDidl(resultArgument);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (container != null)
            {
                // Children are cached on the container and indexed by id in the client's item
                // map only when a container was given. A repeated id replaces the earlier entry.
                container.setChildren(children);
                
                for (Iterator it = children.iterator(); it.hasNext();)
                {
                    MediaItem item = (MediaItem)it.next();
                    this.client.itemsById.put(item.getId(), item);
                }
            }
            
            if (container != null)
            {
                MiLog.debug(container.getTitle() + "'s count = " + children.size());
            }
        }
        else
        {
            UPnPStatus upnpStatus = browseAction.getControlStatus();
            retCode = upnpStatus.getCode();
            MiLog.error("Error Code = " + upnpStatus.getCode());
            MiLog.error("Error Desc = " + upnpStatus.getDescription());
        }
        
        return new Pair(retCode, children);
    }
}
