/*
 * Routes server connection broadcasts to the listener registered for the receiving Context and
 * resets client state when the server goes away. onReceive matches the intent action, ignoring
 * case, against four names. "server_lost" and "server_not_found" both call onServerLost and clear
 * the client's countStore and recordStore, even when no listener is registered. Listeners are
 * keyed by Context, so adding one again for the same Context replaces the earlier one.
 */
package com.xiaomi.mishare.downloadtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

final class ServerStatusReceiver extends BroadcastReceiver
{
    private HashMap listeners = new HashMap();
    private FileShareClient client;
    
    ServerStatusReceiver(FileShareClient client)
    {
        this.client = client;
    }
    
    public final void addListener(Context context, ServerStatusListener listener)
    {
        this.listeners.put(context, listener);
    }
    
    public final void removeListener(Context context)
    {
        this.listeners.remove(context);
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The lookup uses the Context given to onReceive, so a listener fires only if it was added
        // under a key equal to that Context.
        ServerStatusListener listener = (ServerStatusListener)this.listeners.get(context);
        if (action.equalsIgnoreCase("server_connecting"))
        {
            if (listener != null)
            {
                listener.onServerConnecting();
            }
        }
        else if (action.equalsIgnoreCase("server_connected"))
        {
            if (listener != null)
            {
                listener.onServerConnected();
            }
        }
        else if (action.equalsIgnoreCase("server_lost"))
        {
            if (listener != null)
            {
                listener.onServerLost();
            }
            
            this.client.countStore.clear();
            this.client.recordStore.clear();
        }
        else if (action.equalsIgnoreCase("server_not_found"))
        {
            if (listener != null)
            {
                listener.onServerLost();
            }
            
            this.client.countStore.clear();
            this.client.recordStore.clear();
        }
    }
}
