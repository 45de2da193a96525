/*
 * Callbacks from DeviceSearchThread: one for a finished search pass and one for a successful
 * control point start.
 */
package com.xiaomi.mishare.service;

public interface SearchListener {
    void onSearchComplete(boolean result);

    void onControlPointStarted();
}
