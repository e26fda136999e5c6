/*
 * A ViewGroup that wraps its visible children into rows. onMeasure first sizes every child with
 * its margins. Then onMeasure and onLayout run the same row walk: onMeasure only finds the total
 * size, and onLayout places the children. The walk writes widest, and onMeasure reads it right
 * after, so the two steps must stay together. GONE children take no space and are not placed.
 */
package com.brivoza.applemessage.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit.
 * Children's margins are honoured.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Right end, left padding included, of the widest row found by the last flow call; reset at
     * the start of every call.
     */
    private int widest;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // An unspecified width gives no edge to wrap at, so every child goes on a single row.
        int right = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int bottom = flow(right, false);
        // widest already includes the left padding, so only the right padding is added;
        // resolveSize then fits each size to an AT_MOST or EXACTLY spec.
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(bottom + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The edge comes from the final bounds, so rows can break differently from the measure
        // pass if the given width differs from the measured one.
        flow(r - l - getPaddingRight(), true);
    }

    /**
     * Walks the children in rows that end before right, placing them when place is set. Returns
     * the bottom of the last row and keeps the right end of the widest row in widest.
     */
    private int flow(int right, boolean place) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        widest = x;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The x > paddingLeft test keeps a child wider than the row on a row of its own
            // instead of leaving an empty row first. Example: with right 300, x 250 and w 100, 350
            // > 300, so the child starts a new row at y plus the current row's height.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (place) {
                int left = x + lp.leftMargin, top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // With no visible children this is just the top padding, because lineHeight stays 0.
        return y + lineHeight;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
