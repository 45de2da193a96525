/*
 * Slides a top bar and a bottom bar in and out of their parent containers with four animations
 * loaded from resources, and reports the start of a show and the end of a hide to one show
 * callback and one hide callback. attach adds the views as GONE, show and hide start the
 * animations, and detach removes the views and drops both callbacks, so the callbacks must be set
 * again after every detach. The four listeners read topReports and the callbacks from this class,
 * and topReports picks whether the top or the bottom listeners report, so each transition reports
 * once.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xiaomi.mishare.R;

public final class ActionBarToggler {
    /**
     * Package-private so the bar listeners can read them; while null, that kind of event is not
     * reported.
     */
    ActionBarHideCallback hideCallback;
    ActionBarShowCallback showCallback;
    private Animation bottomHideAnimation;
    private Animation bottomShowAnimation;
    private ViewGroup bottomParent;
    private View bottomView;
    private Animation topHideAnimation;
    private ViewGroup topParent;
    private Animation topShowAnimation;
    private View topView;
    /**
     * Starts true; show sets it false only when a bottom view exists and no top view does, and
     * hide leaves it untouched when there is no top view.
     */
    boolean topReports;

    /**
     * Either parent may be null, and attach then skips that bar; each animation gets its own
     * listener bound to this toggler.
     */
    public ActionBarToggler(Context context, ViewGroup topParent, ViewGroup bottomParent) {
        this.topReports = true;
        this.topParent = topParent;
        this.bottomParent = bottomParent;
        this.topShowAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_top_show);
        this.topHideAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_top_hide);
        this.bottomShowAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_bottom_show);
        this.bottomHideAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_bottom_hide);
        this.topShowAnimation.setAnimationListener(new ActionBarTopShowListener(this));
        this.topHideAnimation.setAnimationListener(new ActionBarTopHideListener(this));
        this.bottomShowAnimation.setAnimationListener(new ActionBarBottomShowListener(this));
        this.bottomHideAnimation.setAnimationListener(new ActionBarBottomHideListener(this));
    }

    public final void setShowCallback(ActionBarShowCallback callback) {
        this.showCallback = callback;
    }

    public final void setHideCallback(ActionBarHideCallback callback) {
        this.hideCallback = callback;
    }

    /**
     * A bar is kept only when both its parent and its view are non-null. It starts GONE so that
     * show can animate it in; enterBatchMode calls detach before each attach.
     */
    public final void attach(View top, View bottom) {
        if (this.topParent != null && top != null) {
            this.topParent.addView(top);
            this.topView = top;
            this.topView.setVisibility(View.GONE);
        }
        if (this.bottomParent != null && bottom != null) {
            this.bottomView = bottom;
            this.bottomView.setVisibility(View.GONE);
            this.bottomParent.addView(bottom);
        }
    }

    /**
     * Clears both callbacks, so the listeners report nothing until the setters run again.
     */
    public final void detach() {
        if (this.topParent != null && this.topView != null) {
            this.topParent.removeView(this.topView);
            this.topView.setVisibility(View.GONE);
        }
        if (this.bottomParent != null && this.bottomView != null) {
            this.bottomView.setVisibility(View.GONE);
            this.bottomParent.removeView(this.bottomView);
        }
        this.showCallback = null;
        this.hideCallback = null;
    }

    /**
     * With only a bottom bar, topReports keeps the false value from show, so the bottom listener
     * reports onHidden when its animation ends.
     */
    public final void hide() {
        if (this.topView != null) {
            this.topReports = true;
            this.topView.startAnimation(this.topHideAnimation);
        }
        if (this.bottomView != null) {
            this.bottomView.startAnimation(this.bottomHideAnimation);
            this.bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With both bars, only the top listener reports onShown, at the start of its animation; with
     * only a bottom bar, the bottom listener reports instead.
     */
    public final void show() {
        if (this.topView != null) {
            this.topReports = true;
            this.topView.startAnimation(this.topShowAnimation);
            this.topView.setVisibility(View.VISIBLE);
        }
        if (this.bottomView != null) {
            // With no top bar the bottom listeners must report, so topReports becomes false.
            if (this.topView == null) {
                this.topReports = false;
            }
            this.bottomView.startAnimation(this.bottomShowAnimation);
            this.bottomView.setVisibility(View.VISIBLE);
        }
    }
}
