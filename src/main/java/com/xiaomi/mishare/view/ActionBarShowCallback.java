/*
 * Invoked as a bar's show animation starts; topReports decides which bar.
 */
package com.xiaomi.mishare.view;

public interface ActionBarShowCallback {
    void onShown();
}
