/*
 * Plain mutable holder for one item's resource URL, size and type.
 */
package com.xiaomi.mishare.downloadtask;

public final class MediaResource
{
    public String url = "";
    public long size = 0L;
    public String type = "";
}
