/*
 * Forwards the "extra_shutdown_status" string of each "shutdown_status_change" broadcast to the
 * single listener set through setListener. Other actions are ignored.
 */
package com.xiaomi.mishare.downloadtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShutdownReceiver extends BroadcastReceiver
{
    private ShutdownStatusListener listener = null;
    
    ShutdownReceiver(FileShareClient client)
    {
    }
    
    public final void setListener(ShutdownStatusListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("shutdown_status_change"))
        {
            if (listener != null)
            {
                // The extra is read only when a listener is set, and it is null if the intent does
                // not carry it.
                String status = intent.getStringExtra("extra_shutdown_status");
                listener.onShutdownStatus(status);
            }
        }
    }
}
