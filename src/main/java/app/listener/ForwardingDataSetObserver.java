/*
 * Relays adapter data notifications to a single owner, and kind chooses what each notification
 * does. A change rebinds, refreshes or redisplays the owner. Invalidation has its own handling
 * only for a cursor adapter or a popup; every other kind falls back to the base observer.
 */
package app.listener;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;

import app.cursor.CursorAdapterBase;
import app.dictionary.WordEditFragment;
import app.passages.ui.BookmarkAdapter;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.view.TagListView;

/**
 * kind picks how owner is cast: 0 TagListView, 1 CursorAdapterBase, 2 ListPopupWindow, 3 BookmarkAdapter, 4
 * BookmarkFragment, anything else WordEditFragment. A mismatched owner throws ClassCastException.
 */
public final class ForwardingDataSetObserver extends DataSetObserver {
    public final int kind;
    public final Object owner;

    public ForwardingDataSetObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                super.onChanged();
                TagListView tagListView = (TagListView) this.owner;
                int count = tagListView.adapter.getCount();
                // Child i is rebound to data row i-1, so child 0 is left alone; requestLayout then
                // re-measures the rebound rows.
                for (int i = 1; i <= count; i++) {
                    tagListView.adapter.getView(i - 1, tagListView.getChildAt(i), tagListView);
                }
                tagListView.requestLayout();
                return;
            case 1:
                CursorAdapterBase cursorAdapterBase = (CursorAdapterBase) this.owner;
                // The flag is set before notifying so anything reacting to the change sees valid
                // data; onInvalidated clears it the same way.
                cursorAdapterBase.dataValid = true;
                cursorAdapterBase.notifyDataSetChanged();
                return;
            case 2:
                ListPopupWindow popup = (ListPopupWindow) this.owner;
                // Calling show on a popup already on screen lays it out again for the new content;
                // a hidden popup stays hidden.
                if (popup.isShowing()) {
                    popup.show();
                    return;
                }
                return;
            case 3:
                ((BookmarkAdapter) this.owner).notifyDataSetChanged();
                return;
            case 4:
                super.onChanged();
                ((BookmarkFragment) this.owner).updateToolbar();
                return;
            default:
                ((WordEditFragment) this.owner).updateButtons();
                return;
        }
    }

    @Override
    public void onInvalidated() {
        switch (this.kind) {
            case 1:
                CursorAdapterBase cursorAdapterBase = (CursorAdapterBase) this.owner;
                cursorAdapterBase.dataValid = false;
                cursorAdapterBase.notifyDataSetInvalidated();
                return;
            case 2:
                ((ListPopupWindow) this.owner).dismiss();
                return;
            default:
                // The base DataSetObserver does nothing here.
                super.onInvalidated();
                return;
        }
    }
}
