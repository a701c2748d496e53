package app.listener;

import android.view.MotionEvent;
import android.view.View;

import com.priretec.view.SplitTitleView;
import androidx.core.content.ContextCompat;
import com.priretec.bible.R;

/**
 * Only changes the pressed background; returning false lets the click and long-click listeners
 * still receive the events.
 */
public final class TitleTouchListener implements View.OnTouchListener {
    public final SplitTitleView view;

    public TitleTouchListener(SplitTitleView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking with 0xff drops the pointer index, so multi-touch events compare as their base
        // action; 0 is ACTION_DOWN.
        int action = motionEvent.getAction() & 0xff;
        if (action != 0) {
            View titleView = this.view;
            // ACTION_UP or ACTION_CANCEL restores the normal background
            if (action == 1 || action == 3) {
                view.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.nfb_title_bar_background));
            }
        } else {
            view.setBackgroundResource(R.drawable.dragger_background_expanded);
        }
        return false;
    }
}
