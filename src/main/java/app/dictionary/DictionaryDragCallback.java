/*
 * Lets dictionary rows be reordered by vertical drag only: long-press drag is off so drags begin
 * from the handle, swiping is disabled, and each move swaps the two dictionaries in the manager's
 * list before telling the adapter.
 */
package app.dictionary;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

public final class DictionaryDragCallback extends ItemTouchHelper.Callback {

    public final DictionaryListFragment listener;

    public DictionaryDragCallback(final DictionaryListFragment listener) {
        super();

        this.listener = listener;
    }

    @Override // drag up and down only, started from the handle (DragTouchListener)
    public final int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Drags are started explicitly by DragTouchListener instead.
        return false;
    }

    @Override // the list order is the order convert applies the dictionaries; saved on pause
    public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        final int from = viewHolder.getAdapterPosition();
        final int to = target.getAdapterPosition();
        // ItemTouchHelper calls this as the dragged row passes a neighbour, so repeated swaps move
        // it one slot at a time, for example 0 to 1 then 1 to 2.
        Collections.swap(listener.manager.dictionaries, from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    /**
     * Swipe directions are 0 in getMovementFlags, so this is never needed.
     */
    @Override
    public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {}
}
