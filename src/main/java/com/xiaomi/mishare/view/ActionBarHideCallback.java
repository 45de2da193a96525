package com.xiaomi.mishare.view;

/**
 * Invoked when a bar's hide animation ends; topReports decides which bar.
 */
public interface ActionBarHideCallback {
    void onHidden();
}
