package com.xiaomi.mishare.update;

/**
 * Passed along with an HTTP request; UpdateChecker always passes null.
 */
public interface HttpCallback
{
}
