/*
 * Writes every message, with or without a Throwable, at Android verbose priority under the fixed
 * "mishare" tag.
 */
package com.xiaomi.mishare.log;

import android.util.Log;

public class TagLogger
{
    private String tag = "mishare";
    
    public void verbose(String message)
    {
        Log.v(tag, message);
    }
    
    public void verbose(String message, Throwable t)
    {
        Log.v(tag, message, t);
    }
}
