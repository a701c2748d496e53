/*
 * Turns pinch gestures on a DocumentView into WebView zoom. Each pinch starts from the scale
 * ViewNavigationClient last recorded, and long-click stays disabled until the pinch ends.
 */
package app.listener;

import android.view.ScaleGestureDetector;

import com.priretec.view.DocumentView;

/**
 * ScaleGestureListener
 */
public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final DocumentView view;

    public float scale;

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Factors multiply across steps and are floored at 0.5, then passed on as a percentage:
        // 1.0 times 1.2 gives 120, and 0.4 becomes 50.
        scale *= detector.getScaleFactor();

        if (scale < 0.5f) {
            scale = 0.5f;
        }
        view.webView.setInitialScale((int) (scale * 100));
        view.webView.setSelected(false);
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        scale = view.currentScale;
        view.webView.setLongClickable(false);
        // LongClickConsumer returns true, so any long press that arrives mid-pinch is absorbed.
        view.webView.setOnLongClickListener(new LongClickConsumer());
        return super.onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        view.webView.setLongClickable(true);
        view.webView.setOnLongClickListener(null);
        super.onScaleEnd(detector);
    }

    public ZoomGestureListener(DocumentView view) {
        this.view = view;
        scale = view.currentScale;
    }
}
