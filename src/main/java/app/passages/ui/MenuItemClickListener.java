/*
 * Reacts to two events on a bookmark row. A long press reported from inside the row is sent on to
 * the bookmark adapter's clickListener twice: first as a press on the whole row at itemPosition
 * with type 0, then with the original arguments. A popup menu choice either toggles the bookmark's
 * selection in the fragment or opens a tag chooser for the bookmark.
 */
package app.passages.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.PopupMenu;

import app.bible.storage.BookmarkStore;
import app.ui.ListItemCallback;
import com.priretec.bible.R;
import com.priretec.book.Bookmark;
import com.priretec.book.VerseRef;
import com.priretec.bookmark.BookmarkFragment;

/**
 * The meaning of the fields depends on the callback. For onItemLongPress, source is a
 * BookmarkAdapter and data a PassageViewHolder. For onMenuItemClick, source is a BookmarkFragment
 * and data a Bookmark. In both, itemPosition is the item's position.
 */
public final class MenuItemClickListener implements ListItemCallback, PopupMenu.OnMenuItemClickListener
{
    public final Object source;
    public final Object data;
    public final int itemPosition;

    public MenuItemClickListener(final int itemPosition, final Object source, final Object data)
    {
        this.itemPosition = itemPosition;
        this.source = source;
        this.data = data;
    }

    @Override
    public boolean onItemLongPress(final BaseAdapter adapter,
                                   final View view,
                                   final int position,
                                   final int type) {
        final BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) source;
        final PassageViewHolder host = (PassageViewHolder) data;
        // The row press is reported first and uses the row's root view rather than the inner view
        // that was pressed.
        bookmarkAdapter.clickListener.onItemLongPress(bookmarkAdapter, host.root, itemPosition, 0);
        bookmarkAdapter.clickListener.onItemLongPress(adapter, view, position, type);
        return true;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem)
    {
        final BookmarkFragment fragment = (BookmarkFragment) source;
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.action_select)
        {
            fragment.toggleItemSelection(itemPosition);
            return true;
        }
        else if (itemId == R.id.action_label)
        {
            final String label = fragment.requireContext().getResources().getString(R.string.action_label);
            final Bookmark bookmark = (Bookmark) data;
            final VerseRef verse = bookmark.position;
            // The title holds the label, the book name and a 1-based chapter:verse, so
            // chapterIndex 2 and verseIndex 0 give "3:1".
            final String title = label + ": " + verse.note + " "
                    + (verse.chapterIndex + 1) + ":" + (verse.verseIndex + 1);

            // The chooser starts from the bookmark's current tag bits and lists every stored tag.
            // The listener is set before showNow so the dialog has it as soon as it is shown.
            final TagChooserDialog dialog = TagChooserDialog.newInstance(
                    title,
                    true,
                    bookmark.tag,
                    BookmarkStore.instance.getBookmarkTags());
            dialog.listener = new BookmarkTagsListener(fragment, bookmark);
            dialog.showNow(fragment.getParentFragmentManager(), "marker");
            return true;
        }
        // Any other menu item returns false, leaving it unhandled here.
        return false;
    }
}
