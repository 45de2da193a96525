/*
 * Receives the adapter built for a folder once its load finishes.
 */
package com.xiaomi.mishare.view;

public interface LoadResultListener {
    void onLoaded(SelectableAdapter selectableAdapter);
}
