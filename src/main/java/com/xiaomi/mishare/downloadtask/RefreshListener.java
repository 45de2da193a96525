/*
 * Callback interface with a single no-argument onRefresh notification.
 */
package com.xiaomi.mishare.downloadtask;

public interface RefreshListener
{
    public abstract void onRefresh();
}
