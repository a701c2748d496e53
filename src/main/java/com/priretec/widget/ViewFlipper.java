/*
 * Pairs Android's ViewFlipper with four slide animations and a gesture detector; every intercepted
 * touch goes to the detector, while the flipper's own intercept decision stays unchanged.
 */
package com.priretec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.listener.ReaderGestureListener;

// Reader page flipper: a horizontal fling turns the chapter (ReaderGestureListener mode 1).
public class ViewFlipper extends android.widget.ViewFlipper {
    public Object fragment;
    /**
     * Offsets are fractions of the parent's width: nextIn enters from the right as nextOut leaves
     * to the left, and the prev pair mirrors them.
     */
    public final Animation nextIn = slide(1f, 0f), nextOut = slide(0f, -1f), prevIn = slide(-1f, 0f), prevOut = slide(0f, 1f);
    public final GestureDetector gestureDetector;

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ReaderGestureListener(this, 1));
    }

    /**
     * Only X moves; Y stays 0 at both ends, so the page slides straight across.
     */
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(150);
        return animation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children (the reader pages) keep their touches; the detector only watches for flings.
        gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }
}
