/*
 * Gesture callbacks for two reader targets, chosen by mode. In mode 0 the target is a
 * SplitTitleView, where a double tap toggles the reader's full-screen switch. In mode 1 it is a
 * ViewFlipper, where a horizontal fling turns the chapter. In mode 0 every other callback returns
 * false; in mode 1 everything but onFling defers to the base listener, and FlipRunnable reads
 * target back to finish a flip.
 */
package app.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.calendar.FlipRunnable;
import app.util.Logger;
import app.view.TitleHost;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.view.SplitTitleView;
import views.SplitTitleClickListener;
import com.priretec.widget.ViewFlipper;

public final class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    /**
     * Cast per mode: SplitTitleView for mode 0 and ViewFlipper for mode 1; a mismatch throws
     * ClassCastException.
     */
    public final ViewGroup target;

    public ReaderGestureListener(ViewGroup target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                SplitTitleClickListener clickListener = ((SplitTitleView) this.target).clickListener;
                if (clickListener != null) {
                    BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) ((TitleHost) clickListener).fragment;
                    SwitchCompat switchCompat = bibleReaderFragment.fullScreenSwitch;
                    switchCompat.setChecked(!switchCompat.isChecked());
                }
                // False is returned even after toggling, so the tap is reported as unhandled.
                return false;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return super.onDoubleTapEvent(motionEvent);
        }
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        BibleReaderFragment bibleReaderFragment;
        switch (this.mode) {
            case 1:
                // Rejects flings that are more vertical than horizontal or drift over 100 px
                // vertically; for example vx=-450, vy=120 with 40 px of drift passes and counts as
                // a leftward swipe.
                if (Math.abs(velocityX) < Math.abs(velocityY) || Math.abs(downEvent.getY() - moveEvent.getY()) > 100.0f) {
                    return false;
                }
                Logger.debug("ViewFlipper", "onFling:" + velocityX);
                // Leftward speed beyond 300 px/s goes to the next chapter and rightward speed
                // beyond 300 px/s to the previous one; anything in between is declined.
                if (velocityX < -300.0f) {
                    bibleReaderFragment = (BibleReaderFragment) ((ViewFlipper) this.target).fragment;
                    CompoundButton flipSwitch = bibleReaderFragment.flipChapterSwitch;
                    // Because of short-circuiting, the chapter moves only when the flip switch
                    // exists and is checked, and the flipper animates only if tryMoveToChapter
                    // succeeds.
                    if (flipSwitch != null && flipSwitch.isChecked() && bibleReaderFragment.tryMoveToChapter(bibleReaderFragment.currentChapter() + 1)) {
                        ViewFlipper viewFlipper = (ViewFlipper) this.target;
                        // Animations are set before showNext because ViewFlipper applies them at
                        // the moment the child changes.
                        viewFlipper.setOutAnimation(viewFlipper.nextOut);
                        viewFlipper.setInAnimation(viewFlipper.nextIn);
                        viewFlipper.showNext();
                        viewFlipper.postDelayed(new FlipRunnable(this, 0), 150L);
                    }
                } else {
                    if (!(velocityX > 300.0f)) {
                        return false;
                    }
                    bibleReaderFragment = (BibleReaderFragment) ((ViewFlipper) this.target).fragment;
                    CompoundButton flipSwitch = bibleReaderFragment.flipChapterSwitch;
                    if (flipSwitch != null && flipSwitch.isChecked() && bibleReaderFragment.tryMoveToChapter(bibleReaderFragment.currentChapter() - 1)) {
                        ViewFlipper viewFlipper = (ViewFlipper) this.target;
                        viewFlipper.setOutAnimation(viewFlipper.prevOut);
                        viewFlipper.setInAnimation(viewFlipper.prevIn);
                        viewFlipper.showPrevious();
                        viewFlipper.postDelayed(new FlipRunnable(this, 1), 150L);
                    }
                }
                // Any fling beyond 300 px/s is consumed, whether or not the chapter changed.
                return true;
            default:
                return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}
