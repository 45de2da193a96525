/*
 * Callback interface with one no-argument notice that uploads changed.
 */
package com.xiaomi.mishare.downloadtask;

/**
 * onUploadsChanged() gives the caller no result and no error signal.
 */
public interface UploadListener
{
    public abstract void onUploadsChanged();
}
