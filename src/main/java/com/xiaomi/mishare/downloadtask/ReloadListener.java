/*
 * Callback interface with a single no-argument onReload notification.
 */
package com.xiaomi.mishare.downloadtask;

public interface ReloadListener
{
    public abstract void onReload();
}
