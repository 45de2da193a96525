/*
 * Single callback that ShutdownReceiver invokes with its broadcast's status string.
 */
package com.xiaomi.mishare.downloadtask;

public interface ShutdownStatusListener
{
    public abstract void onShutdownStatus(String status);
}
