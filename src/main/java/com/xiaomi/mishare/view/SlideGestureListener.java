/*
 * Turns GestureDetector callbacks into page moves on a PptSlideView, reading and writing its
 * animating, dragStarted, offset and gestureHandled fields. Outer-zone taps and horizontal flings
 * call slideToPreviousPage or slideToNextPage. Drags feed a running pixel offset through
 * offsetToRatio into animateSlides. While animating is set, taps, flings and drags are ignored.
 */
package com.xiaomi.mishare.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlideGestureListener implements GestureDetector.OnGestureListener {
    private PptSlideView slideView;

    SlideGestureListener(PptSlideView view) {
        slideView = view;
    }

    public final boolean onDown(MotionEvent event) {
        boolean handled = true;
        // Reset on every down, even mid-animation, so each drag accumulates from 0.
        slideView.offset = 0;
        if (!slideView.animating) {
            slideView.dragStarted = false;
            float eventX = event.getX();
            int viewWidth = slideView.getWidth();
            // Outer 40% zones: at width 1000, x below 400 selects prev, x above 600 selects next,
            // and 400 to 600 selects neither.
            float threshold = 0.4f * ((float) viewWidth);
            float rightEdge = ((float) viewWidth) - threshold;
            if (eventX < threshold) {
                slideView.prevButton.setSelected(true);
            } else if (eventX > rightEdge) {
                slideView.nextButton.setSelected(true);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        boolean handled = true;
        if (!slideView.animating) {
            // Mostly vertical flings are not consumed. Horizontal ones need more than 300 px/s,
            // and leftward (negative) goes to the next page.
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                handled = false;
            } else if (velocityX < -300.0f) {
                slideView.gestureHandled = true;
                slideView.slideToNextPage();
            } else if (velocityX > 300.0f) {
                slideView.gestureHandled = true;
                slideView.slideToPreviousPage();
            }
        }
        return handled;
    }

    public final void onLongPress(MotionEvent event) {
        slideView.prevButton.setSelected(false);
        slideView.nextButton.setSelected(false);
    }

    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (!slideView.animating) {
            if (!slideView.dragStarted) {
                slideView.dragStarted = true;
                slideView.prevButton.setVisibility(4);
                slideView.nextButton.setVisibility(4);
            }
            // Adds 0.5, then truncates: distanceX -3.7 gives 4, while 3.7 gives -3.
            int delta = (int) (-distanceX + 0.5f);
            float progress = slideView.offsetToRatio(slideView.offset);
            float newProgress = slideView.offsetToRatio(slideView.offset + delta);
            // The offset grows only when the ratio changes, so moves that leave it unchanged are
            // dropped.
            if (progress != newProgress) {
                slideView.animateSlides(progress, newProgress, false);
                slideView.offset = delta + slideView.offset;
            }
        }
        return true;
    }

    public final void onShowPress(MotionEvent event) {
    }

    public final boolean onSingleTapUp(MotionEvent event) {
        if (!slideView.animating) {
            float eventX = event.getX();
            int viewWidth = slideView.getWidth();
            float threshold = 0.4f * ((float) viewWidth);
            float rightEdge = ((float) viewWidth) - threshold;
            // Same zones as onDown; a tap in the middle 20% does nothing.
            if (eventX < threshold) {
                slideView.slideToPreviousPage();
            } else if (eventX > rightEdge) {
                slideView.slideToNextPage();
            }
        }
        return true;
    }
}
