package app.dictionary;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.C_2;
import androidx.recyclerview.widget.z_2;

/**
 * Starts a row drag as soon as its handle is touched, using the same steps as ItemTouchHelper's
 * start-drag.
 */
public final class DragTouchListener implements View.OnTouchListener {

    public final DictionaryViewHolder holder;

    public final DictionaryAdapter owner;

    public DragTouchListener(final DictionaryAdapter owner, final DictionaryViewHolder holder) {
        super();

        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent motion) {
        if (motion.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final C_2 helper = owner.touchHelper;
            final String message;
            // 196611: movement flags allowing a drag up and down; the drag flags sit in 0xff0000
            if ((z_2.b(196611, helper.r.getLayoutDirection()) & 0xff0000) == 0) {
                message = "Start drag has been called but dragging is not enabled";
            } else if (holder.itemView.getParent() == helper.r) {
                // The previous tracker is recycled before a new one is obtained, so none is left
                // unreleased.
                final VelocityTracker tracker = helper.t;
                if (tracker != null) {
                    tracker.recycle();
                }
                helper.t = VelocityTracker.obtain();
                helper.i = 0.0F;
                helper.h = 0.0F;
                // 2: drag state
                helper.m(holder, 2);
                return false;
            } else {
                message = "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.";
            }
            Log.e("ItemTouchHelper", message);
        }

        // Always returns false, so the touch still reaches the view's other handlers.
        return false;
    }
}
