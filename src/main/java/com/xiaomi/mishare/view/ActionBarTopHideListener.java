package com.xiaomi.mishare.view;

import android.view.animation.Animation;

/**
 * Reports onHidden when the top hide animation ends, only while topReports is true; the start of the
 * animation reports nothing.
 */
final class ActionBarTopHideListener implements Animation.AnimationListener {
    private ActionBarToggler owner;

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    ActionBarTopHideListener(ActionBarToggler owner) {
        this.owner = owner;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        if (!this.owner.topReports || this.owner.hideCallback == null) {
            return;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if (!this.owner.topReports || this.owner.hideCallback == null) {
            return;
        }
        this.owner.hideCallback.onHidden();
    }
}
