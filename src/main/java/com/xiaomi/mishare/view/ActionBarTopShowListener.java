package com.xiaomi.mishare.view;

import android.view.animation.Animation;

/**
 * Reports onShown as the top show animation starts, only while topReports is true and a show callback
 * is set; the end of the animation reports nothing.
 */
final class ActionBarTopShowListener implements Animation.AnimationListener {
    private ActionBarToggler owner;

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    ActionBarTopShowListener(ActionBarToggler owner) {
        this.owner = owner;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        if (!this.owner.topReports || this.owner.showCallback == null) {
            return;
        }
        this.owner.showCallback.onShown();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (!this.owner.topReports || this.owner.showCallback == null) {
            return;
        }
    }
}
