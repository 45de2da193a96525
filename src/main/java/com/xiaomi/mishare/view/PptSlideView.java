/*
 * Draws five copies of a slide bitmap as a horizontal carousel with previous and next arrow
 * images, and animates the copies as the user drags. handleTouch feeds a GestureDetector built
 * with SlideGestureListener and, on release, either settles back to the centre or moves one full
 * step and tells the PageNavigator. Each slide's scale, alpha and shift come from its index and a
 * ratio between -1 and 1 of one slide step, and index 2 is the centre slide. animating blocks new
 * animation runs once an animated run starts; its listener is attached to the first slide's set
 * only.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;

import java.util.ArrayList;
import java.util.Iterator;

public class PptSlideView extends FrameLayout {
    /**
     * Package-private so the gesture listener can reach them; handleTouch clears their selected
     * state on release.
     */
    ImageView nextButton;
    ImageView prevButton;
    private ArrayList slides = new ArrayList();
    private PageNavigator slideListener = null;
    private int bitmapHeight = 0;
    private int bitmapWidth = 0;
    private int slideHeight = 0;
    private int slideWidth = 0;
    private int slideGap = 0;
    private boolean touchDown = false;
    private GestureDetector gestureDetector;
    /**
     * Drag distance in pixels, read on release; negative values lead to the next page, positive to
     * the previous one.
     */
    int offset = 0;
    boolean animating = false;
    /**
     * When set, the next release skips the settle-or-flip step and only clears the flag.
     */
    boolean gestureHandled = false;
    boolean dragStarted = false;

    public PptSlideView(Context context) {
        super(context);
        init(context);
    }

    public PptSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts a step ratio to pixels; one step is slideWidth plus slideGap, and slideGap is
     * negative.
     */
    private float offsetToPixels(float offset) {
        return (this.slideWidth + this.slideGap) * offset;
    }

    /**
     * Example: with slideWidth 200 and slideGap -30 one step is 170 px, so offset 85 gives 0.5 and
     * offset 400 is clamped to 1.0.
     */
    float offsetToRatio(int offset) {
        float ratio = (float) offset / (this.slideWidth + this.slideGap);
        if (ratio > 1.0f) {
            return 1.0f;
        }
        if (ratio < -1.0f) {
            return -1.0f;
        }
        return ratio;
    }

    /**
     * Outer slides stay at 0.8. The centre shrinks from 1.0 toward 0.8 as the ratio moves away
     * from 0, slide 1 grows toward 1.0 as the ratio rises above 0, and slide 3 as it falls below
     * 0, so the slide moving into the centre grows. Example: at ratio 0.5 both slide 2 and slide 1
     * get 0.9. Indexes outside 0 to 4 get 1.0.
     */
    private static float getSlideScale(int position, float offset) {
        if (position == 0 || position == 4) {
            return 0.8f;
        }
        if (position == 2) {
            return 1.0f - (Math.abs(offset) * 0.19999999f);
        }
        if (position == 1) {
            if (offset < 0.0f) {
                return 0.8f;
            }
            return 0.8f + (0.19999999f * offset);
        }
        if (position == 3) {
            if (offset > 0.0f) {
                return 0.8f;
            }
            return 0.8f + ((-offset) * 0.19999999f);
        }
        return 1.0f;
    }

    /**
     * Same pattern as the scale, with 0.7 as the low end: at ratio -0.5, slide 2 and slide 3 are
     * both 0.85.
     */
    private static float getSlideAlpha(int position, float offset) {
        if (position != 0 && position != 4) {
            if (position == 2) {
                return 1.0f - (Math.abs(offset) * 0.3f);
            }
            if (position == 1) {
                if (offset < 0.0f) {
                    return 0.7f;
                }
                return 0.7f + (0.3f * Math.abs(offset));
            }
            if (position == 3) {
                if (offset > 0.0f) {
                    return 0.7f;
                }
                return 0.7f + (0.3f * Math.abs(offset));
            }
            return 1.0f;
        }
        return 0.7f;
    }

    /**
     * Moves every slide from the current drag ratio to -1, one full step left, and calls nextPage
     * right away rather than when the animation ends.
     */
    final void slideToNextPage() {
        animateSlides(offsetToRatio(this.offset), -1.0f, true);
        if (this.slideListener != null) {
            this.slideListener.nextPage();
        }
    }

    /**
     * Mirror of slideToNextPage: the slides move to +1, one step right, and prevPage is called at
     * once.
     */
    final void slideToPreviousPage() {
        animateSlides(offsetToRatio(this.offset), 1.0f, true);
        if (this.slideListener != null) {
            this.slideListener.prevPage();
        }
    }

    /**
     * Both offsets are step ratios. The duration is 300 ms per full step, so settling from 0.4 to
     * 0 takes 120 ms; with anim false, each set has duration 0 and jumps straight to toOffset.
     * Only animated runs set animating.
     */
    final void animateSlides(float fromOffset, float toOffset, boolean anim) {
        if (this.animating) {
            return;
        }
        int i = 0;
        Iterator it = this.slides.iterator();
        while (it.hasNext()) {
            ImageView slide = (ImageView) it.next();
            AnimationSet animSet = new AnimationSet(true);
            if (i == 0 && anim) {
                this.animating = true;
                animSet.setAnimationListener(new SlideAnimationListener(this));
            }
            float fromScale = getSlideScale(i, fromOffset);
            float toScale = getSlideScale(i, toOffset);
            // The pivot is the slide centre, in the slide's own coordinates.
            ScaleAnimation scaleAni = new ScaleAnimation(fromScale, toScale, fromScale, toScale, this.slideWidth / 2, this.slideHeight / 2);
            animSet.addAnimation(scaleAni);
            TranslateAnimation transAni = new TranslateAnimation(offsetToPixels(fromOffset), offsetToPixels(toOffset), 0.0f, 0.0f);
            animSet.addAnimation(transAni);
            animSet.addAnimation(new AlphaAnimation(getSlideAlpha(i, fromOffset), getSlideAlpha(i, toOffset)));
            // Keeps each slide at its end pose, because the laid-out positions never move.
            animSet.setFillAfter(true);
            if (anim) {
                animSet.setDuration((int) (Math.abs(toOffset - fromOffset) * 300.0f));
            } else {
                animSet.setDuration(0L);
            }
            slide.startAnimation(animSet);
            i++;
        }
    }

    /**
     * Decodes the bitmap only for its size, which onMeasure and onLayout use for the aspect ratio.
     * Slides are added at size 0 and placed by onLayout, and the wrap-content arrows are added
     * after the slides so that they draw on top.
     */
    private void init(Context context) {
        this.gestureDetector = new GestureDetector(context, new SlideGestureListener(this));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide);
        this.bitmapHeight = bitmap.getHeight();
        this.bitmapWidth = bitmap.getWidth();
        for (int i = 0; i < 5; i++) {
            ImageView slide = new ImageView(context);
            slide.setImageResource(R.drawable.slide);
            slide.setClickable(false);
            slide.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(slide, 0, 0);
            this.slides.add(slide);
        }
        this.prevButton = new ImageView(context);
        this.prevButton.setBackgroundResource(R.drawable.icon_prev);
        addView(this.prevButton, -2, -2);
        this.nextButton = new ImageView(context);
        this.nextButton.setBackgroundResource(R.drawable.icon_next);
        addView(this.nextButton, -2, -2);
    }

    public final void setSlideListener(PageNavigator listener) {
        this.slideListener = listener;
    }

    /**
     * Always returns true, so the whole gesture is consumed. The mask keeps only the action code:
     * DOWN arms touchDown, and UP, CANCEL or a second pointer going down finish the drag once.
     */
    public final boolean handleTouch(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction() & 255) {
            case 0:
                this.touchDown = true;
                break;
            case 1:
            case 3:
            case 5:
                if (this.touchDown) {
                    this.prevButton.setSelected(false);
                    this.nextButton.setSelected(false);
                    if (this.gestureHandled) {
                        this.gestureHandled = false;
                    } else {
                        // Example: on a 900 px wide view the tolerance is 300, so a drag of -350
                        // goes to the next page, 350 to the previous one, and 200 settles back to
                        // 0.
                        int tolerance = getWidth() / 3;
                        if (this.offset < (-tolerance)) {
                            slideToNextPage();
                        } else if (this.offset > tolerance) {
                            slideToPreviousPage();
                        } else {
                            animateSlides(offsetToRatio(this.offset), 0.0f, true);
                        }
                    }
                    this.touchDown = false;
                    break;
                }
                break;
        }
        return true;
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int width = r - l;
            int height = b - t;
            this.slideHeight = height;
            this.slideWidth = (int) ((float) (this.slideHeight * this.bitmapWidth) / this.bitmapHeight);
            // negative gap: neighbouring slides overlap
            this.slideGap = -Helper.dpToPx(getContext(), 25.0f);
            int x = (((width / 2) - (this.slideWidth / 2)) - (this.slideWidth * 2)) - (this.slideGap * 2);
            Iterator it = this.slides.iterator();
            while (it.hasNext()) {
                ImageView imageView = (ImageView) it.next();
                imageView.layout(x, 0, this.slideWidth + x, this.slideHeight);
                x += this.slideGap + this.slideWidth;
            }
            // A zero-length pass that applies the resting scale and alpha for ratio 0.
            animateSlides(0.0f, 0.0f, false);
            int prevWidth = this.prevButton.getMeasuredWidth();
            int prevHeight = this.prevButton.getMeasuredHeight();
            // The arrows sit 65 dp in from each side, centred vertically, with sizes from the last
            // measure pass.
            int side = Helper.dpToPx(getContext(), 65.0f);
            int top = (height - prevHeight) / 2;
            this.prevButton.layout(side, top, side + prevWidth, top + prevHeight);
            int nextWidth = this.nextButton.getMeasuredWidth();
            int nextHeight = this.nextButton.getMeasuredHeight();
            int left = (width - nextWidth) - side;
            int nextTop = (height - nextHeight) / 2;
            this.nextButton.layout(left, nextTop, left + nextWidth, nextTop + nextHeight);
        }
    }

    /**
     * The width spec passes through unchanged, and so do EXACTLY and UNSPECIFIED height specs.
     */
    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST height becomes exactly the slide bitmap's height
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST ? View.MeasureSpec.makeMeasureSpec(this.bitmapHeight, View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
