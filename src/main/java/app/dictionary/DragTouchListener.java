/*
 * Set on each row's handle by DictionaryAdapter; on the first finger-down it asks the adapter's
 * ItemTouchHelper to drag that row, which is the only way drags begin since long-press drag is
 * off.
 */
package app.dictionary;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a row drag as soon as its handle is touched.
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
            owner.touchHelper.startDrag(holder);
        }

        // Returning false leaves the event to the view's other handlers.
        return false;
    }
}
