package com.brivoza.applemessage.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brivoza.applemessage.swipereveallayout.SwipeRevealLayout;

/**
 * The Home row: right_view behind, drag_item on top, swiped as any SwipeRevealLayout.
 */
public class SwipeLayout extends SwipeRevealLayout {
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
