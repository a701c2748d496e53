/*
 * Shows the expanded drawable while a finger is on the title bar and restores the normal colour
 * when the touch ends. It always returns false, so the same events still reach the view's click
 * and long-click handling.
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;

import com.priretec.view.SplitTitleView;
import androidx.core.content.ContextCompat;
import com.priretec.bible.R;

public final class TitleTouchListener implements View.OnTouchListener {
    public final SplitTitleView view;

    public TitleTouchListener(SplitTitleView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking drops the pointer index, so multi-touch events compare as their base action.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // Moves and other actions leave the background as it is until the touch ends.
        if (action != MotionEvent.ACTION_DOWN) {
            View titleView = this.view;
            // ACTION_UP or ACTION_CANCEL restores the normal background
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.nfb_title_bar_background));
            }
        } else {
            view.setBackgroundResource(R.drawable.dragger_background_expanded);
        }
        return false;
    }
}
