package com.xiaomi.mishare.view;

import android.view.animation.Animation;

/**
 * Reports onShown as the bottom show animation starts, only while topReports is false, which show
 * sets when there is no top bar, so both bars never report.
 */
final class ActionBarBottomShowListener implements Animation.AnimationListener {
    private ActionBarToggler owner;

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    ActionBarBottomShowListener(ActionBarToggler owner) {
        this.owner = owner;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        if (this.owner.topReports || this.owner.showCallback == null) {
            return;
        }
        this.owner.showCallback.onShown();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.owner.topReports || this.owner.showCallback == null) {
            return;
        }
    }
}
