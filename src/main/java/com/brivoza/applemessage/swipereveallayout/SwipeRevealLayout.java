package com.brivoza.applemessage.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row of two children: the view behind (first child, aligned right) and the main view (second
 * child). Dragging or flinging the main view to the left reveals the view behind; dragging or
 * flinging it back closes it. Touches are taken from the children only once a sideways drag
 * passes the touch slop, so a tap still clicks the main view.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private boolean opened = false;
    private SwipeListener swipeListener;
    /**
     * Kept apart from swipeListener, which the adapters set, so ViewBinderHelper hears every row.
     */
    SwipeListener binderListener;

    /**
     * Moves the main view one step per animation frame until the settle ends.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false))
                ViewCompat.postOnAnimation(SwipeRevealLayout.this, this);
        }
    };

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getChildAt(1);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getChildAt(0).getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(getMainLeft(true), Math.min(left, getMainLeft(false)));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A fling decides by its direction, a slow release by whether it passed half way.
                float minVelocity = dragHelper.getMinVelocity();
                boolean open = xvel < -minVelocity || (xvel <= minVelocity
                        && child.getLeft() < (getMainLeft(true) + getMainLeft(false)) / 2);
                if (dragHelper.settleCapturedViewAt(getMainLeft(open), child.getTop()))
                    ViewCompat.postOnAnimation(SwipeRevealLayout.this, settleStep);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE) return;
                boolean nowOpened = getChildAt(1).getLeft() < getMainLeft(false);
                if (nowOpened == opened) return;
                opened = nowOpened;
                for (SwipeListener listener : new SwipeListener[]{binderListener, swipeListener}) {
                    if (listener == null) continue;
                    if (opened) listener.onOpened(SwipeRevealLayout.this);
                    else listener.onClosed(SwipeRevealLayout.this);
                }
            }
        });
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * With animation the main view slides and the listeners hear the change; without it the row
     * is set at once and silently, as when a recycled row takes its item's state.
     */
    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        View main = getChildAt(1);
        if (animation) {
            if (dragHelper.smoothSlideViewTo(main, getMainLeft(open), main.getTop()))
                ViewCompat.postOnAnimation(this, settleStep);
        } else {
            dragHelper.abort();
            opened = open;
            requestLayout();
        }
    }

    private int getMainLeft(boolean open) {
        return getPaddingLeft() - (open ? getChildAt(0).getWidth() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View back = getChildAt(0);
        View main = getChildAt(1);
        int y = getPaddingTop();
        int backRight = right - left - getPaddingRight();
        back.layout(backRight - back.getMeasuredWidth(), y, backRight, y + back.getMeasuredHeight());
        // While a drag or settle runs the main view keeps its place.
        int mainLeft = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE ? main.getLeft()
                : getPaddingLeft() - (opened ? back.getMeasuredWidth() : 0);
        main.layout(mainLeft, y, mainLeft + main.getMeasuredWidth(), y + main.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            // The list around must not take over the rest of a sideways drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    public interface SwipeListener {
        void onOpened(SwipeRevealLayout view);

        void onClosed(SwipeRevealLayout view);
    }

    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onOpened(SwipeRevealLayout view) {
        }

        @Override
        public void onClosed(SwipeRevealLayout view) {
        }
    }
}
