/*
 * Wraps the list slide started by PullToRefreshListView.animateHeader. At start it snapshots the
 * list's state and layout height, shrinks the list by the slide distance and turns the scrollbar
 * off. At end it moves the header margin to its shown or hidden place and selects the top row. It
 * then restores the height and scrollbar, and either posts a HeaderRefreshRunnable for a
 * resetHeader that arrived mid-slide or returns the list to state 1.
 */
package com.xiaomi.mishare.view;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class HeaderAnimationListener implements Animation.AnimationListener {
    private int initialHeight;
    private int savedState;
    final PullToRefreshListView listView;
    private int targetHeight;

    public HeaderAnimationListener(PullToRefreshListView listView, int targetHeight) {
        this.listView = listView;
        this.targetHeight = targetHeight;
    }

    public final void onAnimationEnd(Animation animation) {
        int headerOffset;
        // The state snapshot from onAnimationStart is used because completeRefresh can set the
        // list's state to 1 while the 700 ms slide still runs; a slide begun in state 3 must end
        // fully shown.
        if (savedState == 3) {
            headerOffset = 0;
        } else {
            headerOffset = -PullToRefreshListView.headerHeight - listView.header.getTop();
        }
        listView.setHeaderOffset(headerOffset);
        listView.setSelection(0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = initialHeight;
        listView.setLayoutParams(params);
        if (listView.scrollBarEnabled) {
            listView.setVerticalScrollBarEnabled(true);
        }
        if (listView.pendingRefresh) {
            listView.pendingRefresh = false;
            listView.postDelayed(new HeaderRefreshRunnable(this), 100);
        } else if (savedState != 3) {
            listView.setState(1);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        savedState = listView.state;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        initialHeight = params.height;
        // With a height of 800 and a targetHeight of -170, the list is laid out 970 tall during
        // the slide.
        params.height = listView.getHeight() - targetHeight;
        listView.setLayoutParams(params);
        if (listView.scrollBarEnabled) {
            listView.setVerticalScrollBarEnabled(false);
        }
    }
}
