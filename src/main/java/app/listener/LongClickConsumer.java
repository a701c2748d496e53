/*
 * Returning true marks every long click as handled, so the view's default long-press behaviour
 * never runs.
 */
package app.listener;

import android.view.View;

/**
 * No-operation OnLongClickListener.
 */
public final class LongClickConsumer implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
