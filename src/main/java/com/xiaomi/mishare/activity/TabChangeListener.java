/*
 * Maps the tab ids "share", "ppt" and "shutdown" to indexes 0, 1 and 2, then slides the cursor
 * from the previous index. An unknown id leaves currentTab unchanged.
 */
package com.xiaomi.mishare.activity;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private MainActivity activity;

    TabChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        int previousTab = this.activity.currentTab;
        if (tabId.equals("share")) {
            this.activity.currentTab = 0;
        } else if (tabId.equals("ppt")) {
            this.activity.currentTab = 1;
        } else if (tabId.equals("shutdown")) {
            this.activity.currentTab = 2;
        }
        this.activity.slideCursorFrom(previousTab);
    }
}
