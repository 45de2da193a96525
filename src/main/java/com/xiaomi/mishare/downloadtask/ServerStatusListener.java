/*
 * Three no-argument callbacks that ServerStatusReceiver calls as server broadcasts arrive.
 */
package com.xiaomi.mishare.downloadtask;

public interface ServerStatusListener
{
    public abstract void onServerConnecting();
    
    public abstract void onServerConnected();
    
    public abstract void onServerLost();
}
