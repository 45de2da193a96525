/*
 * Resets a PptSlideView when a slide animation ends by writing its fields and buttons directly.
 * Start and repeat do nothing, and it keeps no state of its own, so one instance can serve every
 * run.
 */
package com.xiaomi.mishare.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide run of a PptSlideView: the strip snaps back to rest (all five copies look alike, so
 * the step looks done), gestures are taken again and the buttons hidden by a drag show again.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
    private PptSlideView slideView;

    SlideAnimationListener(PptSlideView slideView) {
        this.slideView = slideView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // Both fields are reset before animateSlides is called, so that call sees offset 0 with
        // animating off.
        this.slideView.animating = false;
        this.slideView.offset = 0;
        this.slideView.animateSlides(0.0f, 0.0f, false);
        this.slideView.prevButton.setVisibility(View.VISIBLE);
        this.slideView.nextButton.setVisibility(View.VISIBLE);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
