/*
 * Makes a WebView take part in AndroidX nested scrolling by offering vertical finger drags to a
 * scrolling parent before and after the page scrolls itself. Every NestedScrollingChild call
 * delegates to one NestedScrollingChildHelper using touch type 0. onTouchEvent works on a copy of
 * each event, shifted by scrollOffset, which is the total distance the parent has moved this view
 * since ACTION_DOWN. This keeps the coordinates the page sees steady while the view itself moves.
 * atBottom becomes true when an overscroll is clamped at a positive vertical offset, and false on
 * the next upward scroll.
 */
package app.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * WebView implementing NestedScrollingChild
 */
public final class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public final NestedScrollingChildHelper scrollingChildHelper;

    public final int[] scrollConsumed = new int[2];
    public final int[] scrollOffsetInWindow = new int[2];

    public int lastY;
    public int scrollOffset;
    public boolean atBottom = false;

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scrollY > 0) {
            if (clampedY && !atBottom) {
                atBottom = true;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t < oldt) {
            atBottom = false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With nested scrolling off, events reach the WebView unchanged and no offset is tracked.
        if (!scrollingChildHelper.isNestedScrollingEnabled())
            return super.onTouchEvent(event);

        // A copy is shifted rather than the original, which the caller still owns. The copy is
        // recycled once the WebView has handled it.
        MotionEvent vEvent = MotionEvent.obtain(event);
        final int action = vEvent.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffset = 0;
        }

        final int y = (int) vEvent.getY();
        vEvent.offsetLocation(0, scrollOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up: lastY 520 and y 500 give 20. The
                // arrays are passed so that scrollOffsetInWindow receives the pixels the parent
                // consumed and scrollConsumed receives the view's shift in the window. If the
                // parent takes 15, only 5 remain for the page.
                int deltaY = lastY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollOffsetInWindow, scrollConsumed)) {
                    deltaY -= scrollOffsetInWindow[1];
                    vEvent.offsetLocation(0, -scrollConsumed[1]);
                    scrollOffset += scrollConsumed[1];
                }

                // lastY is corrected by the view's own shift, so the next move does not count the
                // parent's movement as finger travel.
                lastY = y - scrollConsumed[1];
                // Whatever is left in deltaY is reported as unconsumed. If the parent moves the
                // view again, the event, the offset and lastY all follow the new shift.
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollConsumed)) {
                    vEvent.offsetLocation(0, scrollConsumed[1]);
                    scrollOffset += scrollConsumed[1];
                    lastY -= scrollConsumed[1];
                }
                break;
        }
        boolean handled = super.onTouchEvent(vEvent);
        vEvent.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes, 0);
    }

    @Override
    public final void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll(0);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent(0);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Does nothing.
     */
    public void setOnScrollChangeListener(ScrollChangeListener listener) {
    }

    public NestedScrollWebView(Context context) {
        super(context, null, android.R.attr.webViewStyle);
        // The helper must exist before setNestedScrollingEnabled is called, because that method
        // delegates to it.
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        atBottom = false;
        setNestedScrollingEnabled(true);
    }
}
