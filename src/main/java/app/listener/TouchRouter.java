/*
 * Routes touches in one of two ways. A DocumentView's touches go to its pinch detector. A
 * SplitTitleView's touches go to its SplitLayout parent whenever the title's own gesture detector
 * ignores them.
 */
package app.listener;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priretec.view.DocumentView;
import com.priretec.view.SplitTitleView;
import com.priretec.widget.SplitLayout;

/**
 * Touch router
 */
public final class TouchRouter implements View.OnTouchListener {

    public final ViewGroup target;
    public final int mode;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                DocumentView view = (DocumentView) target;
                view.scaleGestureDetector.onTouchEvent(event);
                // ZoomGestureListener turns long-click off for the length of a pinch, so
                // single-pointer events are also consumed until the pinch ends.
                return event.getPointerCount() == 2 || !view.webView.isLongClickable(); // consume all multi-touch event and when long-clickable disabled
            default:
                SplitTitleView tv = (SplitTitleView) target;
                if (!tv.gestureDetector.onTouchEvent(event)) {
                    Rect rect = new Rect();
                    tv.getHitRect(rect);
                    // Adds the title's top within its parent: y 10 in a title placed at 300
                    // becomes 310. The event passed in is modified in place.
                    event.setLocation(event.getX(), event.getY() + rect.top);
                    ((SplitLayout) tv.getParent()).onTouch(v, event);
                }
                return true;
        }
    }

    public TouchRouter(ViewGroup target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
