/*
 * Steps the listener's ViewFlipper target once: forward for kind 0, backward otherwise.
 * ReaderGestureListener posts it 150 ms after its own flip, so one fling moves the flipper two
 * steps in the same direction.
 */
package app.calendar;

import app.listener.ReaderGestureListener;

import com.priretec.widget.ViewFlipper;

public final class FlipRunnable implements Runnable {
    public final int kind;
    public final ReaderGestureListener listener;

    public FlipRunnable(ReaderGestureListener readerGestureListener, int i) {
        this.kind = i;
        this.listener = readerGestureListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ViewFlipper) this.listener.target).showNext();
                return;
            default:
                ((ViewFlipper) this.listener.target).showPrevious();
                return;
        }
    }
}
