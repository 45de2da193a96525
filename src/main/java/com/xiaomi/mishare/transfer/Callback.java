package com.xiaomi.mishare.transfer;

/**
 * Receives a single result, passed as an untyped Object.
 */
public interface Callback {

    public void onResult(Object obj);

}
