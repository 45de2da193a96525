package com.xiaomi.mishare.downloadtask;

/**
 * stop() gives the caller no result and no error signal.
 */
public interface Stoppable
{
    public abstract void stop();
}
