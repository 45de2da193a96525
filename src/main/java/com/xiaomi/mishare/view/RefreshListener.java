/*
 * Callback PullToRefreshListView invokes when its header enters state 3.
 */
package com.xiaomi.mishare.view;

public interface RefreshListener {
    void onRefresh();
}
