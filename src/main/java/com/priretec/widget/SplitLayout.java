/*
 * Keeps two panes' heights in a percent split: setSplitterPositionPercent clamps the value and
 * writes it into the first and last children's layout weights, and onTouch feeds move events into
 * it.
 */
package com.priretec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

// Vertical layout of two panes; dragging the title bar between them (TouchRouter) moves the splitter.
public class SplitLayout extends LinearLayout implements View.OnTouchListener {
    public int splitterPositionPercent = 50;

    public SplitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getSplitterPositionPercent() {
        return splitterPositionPercent;
    }

    // The first child gets percent of the weighted height, the last child the rest.
    public void setSplitterPositionPercent(int percent) {
        // Clamped to 0..100, so a drag past either edge yields 0 or 100; with fewer than two
        // children only the field changes.
        splitterPositionPercent = Math.max(0, Math.min(100, percent));
        if (getChildCount() >= 2) {
            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = splitterPositionPercent;
            ((LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).weight = 100 - splitterPositionPercent;
            requestLayout();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && getHeight() > 0) {
            // Y over this layout's height, truncated: Y 300 on a 600-pixel height gives 50.
            setSplitterPositionPercent((int) (event.getY() * 100 / getHeight()));
        }
        return true;
    }
}
