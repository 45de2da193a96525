package com.xiaomi.mishare.view;

import android.view.animation.Animation;

/**
 * Reports onHidden when the bottom hide animation ends, only while topReports is false and a hide
 * callback is set; its start reports nothing.
 */
final class ActionBarBottomHideListener implements Animation.AnimationListener {
    private ActionBarToggler owner;

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    ActionBarBottomHideListener(ActionBarToggler owner) {
        this.owner = owner;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        if (this.owner.topReports || this.owner.hideCallback == null) {
            return;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (this.owner.topReports || this.owner.hideCallback == null) {
            return;
        }
        this.owner.hideCallback.onHidden();
    }
}
