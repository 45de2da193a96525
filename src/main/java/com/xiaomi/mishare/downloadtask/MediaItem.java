/*
 * Holds one ContentDirectory entry: its id, title, UPnP class, date, an optional MediaResource and
 * a cached child list. The id, title and class getters turn null into "", so callers can compare
 * them without null checks. isFolder and isVolume test the class against fixed container names.
 */
package com.xiaomi.mishare.downloadtask;

import com.xiaomi.mishare.common.FileUtils;

import java.util.List;

public final class MediaItem
{
    private String id = null;
    private String title = null;
    private String upnpClass = null;
    private long date = 0L;
    private MediaResource resource = null;
    private List children = null;
    private String displayName = null;
    
    public MediaItem(String id, String title, String upnpClass)
    {
        this.id = id;
        this.title = title;
        this.upnpClass = upnpClass;
    }
    
    private String getUpnpClass()
    {
        return this.upnpClass == null ? "" : this.upnpClass;
    }
    
    public final String getId()
    {
        return this.id == null ? "" : this.id;
    }
    
    public final void setDate(long date)
    {
        this.date = date;
    }
    
    public final void setResource(MediaResource resource)
    {
        this.resource = resource;
    }
    
    protected final void setDisplayName(String name)
    {
        this.displayName = name;
    }
    
    protected final void setChildren(List childrenItems)
    {
        this.children = childrenItems;
    }
    
    public final String getTitle()
    {
        return this.title == null ? "" : this.title;
    }
    
    public final String getEscapedTitle()
    {
        return FileUtils.escape(getTitle());
    }
    
    public final long getDate()
    {
        return this.date;
    }
    
    public final long getResourceSize()
    {
        // Without a resource, size reads as 0 and the URL reads as "".
        return this.resource == null ? 0 : this.resource.size;
    }
    
    public final String getResourceUrl()
    {
        return this.resource == null ? "" : this.resource.url;
    }
    
    /**
     * Stays null until a browse of this item stores its child list through setChildren.
     */
    public final List getChildren()
    {
        return this.children;
    }

    protected final String getDisplayNameOrTitle()
    {
        // A display name set through setDisplayName takes precedence; without one this returns the
        // title, or "" when the title is null.
        return this.displayName == null ? getTitle() : this.displayName;
    }

    public final boolean isFolder()
    {
        // The match is exact, so a longer class such as "object.container.storageFolder.x" does
        // not count as a folder.
        return getUpnpClass().equals("object.container.storageFolder");
    }
    
    public final boolean isVolume()
    {
        return getUpnpClass().equals("object.container.volume");
    }
}
