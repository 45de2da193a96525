/*
 * A ListView whose header row is a pull-to-refresh panel kept out of sight by a negative top
 * margin. Touch moves at the top of the list change that margin and switch between state 1 (pull)
 * and state 2 (release). Releasing in state 2 enters state 3, which calls the RefreshListener, and
 * animateHeader slides the list. HeaderAnimationListener settles the layout after each slide, and
 * HeaderLayoutListener measures the header once into the static headerHeight. completeRefresh ends
 * a refresh; startRefreshing shows the spinner without calling the listener.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.mishare.R;

import java.text.SimpleDateFormat;

public final class PullToRefreshListView extends ListView {
    /**
     * Static, so shared by every instance; stays 0 until a HeaderLayoutListener sees a positive
     * height.
     */
    static int headerHeight;
    /**
     * Set when resetHeader runs during a slide; HeaderAnimationListener clears it and retries.
     */
    boolean pendingRefresh;
    /**
     * Y of the last handled touch. -1 marks a gesture that began with the list scrolled, and such
     * a gesture never moves the header.
     */
    private float initialTouchY;
    /**
     * Header's top margin: minus its height is hidden, 0 is fully shown, and a positive value is
     * over-pulled.
     */
    private int headerOffset;
    boolean scrollAdjusted;
    int state;
    OnItemClickListener itemClickListener;
    private RefreshListener refreshListener;
    private float downY;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm");
    private long lastUpdateTime = -1;
    LinearLayout header;
    RelativeLayout headerContainer;
    private TextView titleText;
    private TextView lastUpdatedText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private String pullDownLabel;
    private String releaseLabel;
    private String refreshingLabel;
    private String lastUpdatedLabel;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private boolean pullEnabled;
    boolean scrollBarEnabled;
    OnItemLongClickListener itemLongClickListener;

    public PullToRefreshListView(Context context) {
        super(context);
        setVerticalFadingEdgeEnabled(false);
        header = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ptr_header, null);
        headerContainer = (RelativeLayout) header.findViewById(R.id.ptr_id_header);
        titleText = (TextView) headerContainer.findViewById(R.id.ptr_id_text);
        lastUpdatedText = (TextView) headerContainer.findViewById(R.id.ptr_id_last_updated);
        arrowImage = (ImageView) headerContainer.findViewById(R.id.ptr_id_image);
        progressBar = (ProgressBar) headerContainer.findViewById(R.id.ptr_id_spinner);
        pullDownLabel = getContext().getString(R.string.app_list_header_refresh_down);
        releaseLabel = getContext().getString(R.string.app_list_header_refresh_up);
        refreshingLabel = getContext().getString(R.string.app_list_header_refreshing);
        lastUpdatedLabel = getContext().getString(R.string.ptr_last_updated);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own centre; fillAfter
        // holds the end angle.
        flipUpAnimation = new RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
        pullEnabled = true;
        addHeaderView(header);
        setState(1);
        // Remembered so a slide only turns the scrollbar back on if it was on to begin with.
        scrollBarEnabled = isVerticalScrollBarEnabled();
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        // super is used because the overrides below only store the caller's listeners.
        super.setOnItemClickListener(new HeaderItemClickListener(this));
        super.setOnItemLongClickListener(new HeaderItemLongClickListener(this));
    }

    final void setHeaderOffset(int offset) {
        headerOffset = offset;
        MarginLayoutParams lp = (MarginLayoutParams) headerContainer.getLayoutParams();
        lp.setMargins(0, Math.round((float) offset), 0, 0);
        headerContainer.setLayoutParams(lp);
    }

    // States: 1 = pull to refresh, 2 = release to refresh, 3 = refreshing
    final void setState(int state) {
        // Entering state 3 stamps lastUpdateTime and calls the listener. With no listener it drops
        // straight back to state 1.
        this.state = state;
        switch (state) {
            case 1:
                progressBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                titleText.setText(pullDownLabel);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                titleText.setText(releaseLabel);
                break;
            case 3:
                showRefreshingState();
                lastUpdateTime = System.currentTimeMillis();
                if (this.refreshListener == null) {
                    setState(1);
                    break;
                } else {
                    refreshListener.onRefresh();
                    break;
                }
        }
    }

    private void animateHeader() {
        int offset;
        if (state == 3) {
            // Outside state 3, a header 120 tall with its top at 50 and top padding 0 gives -120 -
            // 50 + 0 = -170.
            offset = headerContainer.getHeight() - header.getHeight();
        } else {
            offset = -header.getHeight() - header.getTop() + getPaddingTop();
        }
        // Type 0 is Animation.ABSOLUTE, so the whole list moves 0 to offset pixels on Y over 700
        // ms. There is no fill after, because HeaderAnimationListener sets the final layout.
        TranslateAnimation animation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, offset);
        animation.setDuration(700);
        animation.setFillEnabled(true);
        animation.setFillAfter(false);
        animation.setFillBefore(true);
        animation.setInterpolator(new OvershootInterpolator(1.4f));
        animation.setAnimationListener(new HeaderAnimationListener(this, offset));
        startAnimation(animation);
    }

    final void resetHeader() {
        // If the header has scrolled away, it is snapped hidden without animation. Otherwise it
        // animates, or a running slide leaves a request for HeaderAnimationListener.
        if (getFirstVisiblePosition() > 0) {
            setHeaderOffset(-headerContainer.getHeight());
            setState(1);
        } else if (getAnimation() == null || getAnimation().hasEnded()) {
            animateHeader();
        } else {
            pendingRefresh = true;
        }
    }

    private void showRefreshingState() {
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        titleText.setText(refreshingLabel);
    }

    public final void enablePull() {
        pullEnabled = true;
    }

    public final void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public final void disablePull() {
        pullEnabled = false;
    }

    public final void startRefreshing() {
        // Assigned directly rather than through setState, so the RefreshListener is not called;
        // offset 0 at scroll 0 shows the whole header.
        state = 3;
        scrollTo(0, 0);
        showRefreshingState();
        setHeaderOffset(0);
    }

    public final void completeRefresh() {
        // State 1 first, so animateHeader computes the hiding offset.
        state = 1;
        resetHeader();
        lastUpdateTime = System.currentTimeMillis();
    }

    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Acts on the first scroll change only; the flag is set even when headerHeight is still 0
        // or the list is refreshing.
        if (!scrollAdjusted) {
            if (headerHeight > 0 && state != 3) {
                setHeaderOffset(-headerHeight);
            }
            scrollAdjusted = true;
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // 0 is ACTION_DOWN; a pull is tracked only when the first row is visible.
            case 0:
                if (getFirstVisiblePosition() == 0) {
                    initialTouchY = event.getY();
                } else {
                    initialTouchY = -1.0f;
                }
                downY = event.getY();
                break;
            // 1 is ACTION_UP; in state 2 a release counts even if the list has scrolled since.
            case 1:
                if (initialTouchY != -1.0f && (state == 2 || getFirstVisiblePosition() == 0)) {
                    switch (state) {
                        case 1:
                            resetHeader();
                            break;
                        case 2:
                            setState(3);
                            // Without a listener, setState(3) falls back to 1, so animateHeader
                            // hides the header instead.
                            animateHeader();
                            break;
                    }
                }
                break;
            // 2 is ACTION_MOVE; the finger must be more than 5 px from the down point before the
            // header moves.
            case 2:
                if (initialTouchY != -1.0f && getFirstVisiblePosition() == 0 && Math.abs(downY - event.getY()) > 5.0f) {
                    float y = event.getY();
                    float deltaY = y - initialTouchY;
                    // Dampen downward pulls
                    if (deltaY > 0.0f) {
                        // A 17 px downward move adds 10 px of offset; upward moves are not damped.
                        deltaY /= 1.7f;
                    }
                    // Each delta is measured from the previous move, not from the down point.
                    initialTouchY = y;
                    int newOffset = Math.max(Math.round(((float) headerOffset) + deltaY), -headerContainer.getHeight());
                    if (newOffset != headerOffset && state != 3) {
                        setHeaderOffset(newOffset);
                        // Crossing zero flips the label and arrow: a positive offset means release
                        // to refresh.
                        if (state == 1 && headerOffset > 0) {
                            setState(2);
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(flipUpAnimation);
                        } else if (state == 2 && headerOffset < 0) {
                            setState(1);
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(flipDownAnimation);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only stored; the wrapper set through super in the constructor stays installed.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
