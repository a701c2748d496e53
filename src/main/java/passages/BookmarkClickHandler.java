/*
 * Routes list events from two adapters: the bookmark list's menu button opens a per-row popup, and
 * tag chips edit the bookmark adapter's selected-tag set before reloading. Anything else returns
 * false so the caller handles it.
 */
package passages;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.PopupMenu;

import app.passages.ui.BookmarkAdapter;
import app.passages.ui.MenuItemClickListener;
import app.passages.ui.TagAdapter;
import app.ui.ListItemCallback;
import com.priretec.bible.R;
import com.priretec.book.Tag;
import com.priretec.bookmark.BookmarkFragment;

// Row events of the bookmark list: type 999999 is the row menu button, a tag chip toggles that tag in the filter.
public final class BookmarkClickHandler implements ListItemCallback {
    public final BookmarkFragment fragment;

    public BookmarkClickHandler(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongPress(BaseAdapter adapter, View view, int pos, int type) {
        if (adapter instanceof BookmarkAdapter && type == 999999) {
            PopupMenu popup = new PopupMenu(view.getContext(), view, Gravity.START);
            popup.inflate(R.menu.menu_bookmark_item);
            // The listener gets the row position, the fragment and that row's bookmark, so a menu
            // choice acts on the row that was pressed.
            popup.setOnMenuItemClickListener(new MenuItemClickListener(pos, fragment, ((BookmarkAdapter) adapter).getItem(pos)));
            popup.show();
            return true;
        }
        if (adapter instanceof TagAdapter && fragment.adapter != null) {
            Tag tag = ((TagAdapter) adapter).getItem(pos);
            Tag selected = null;
            // Matches by id rather than identity, so a different Tag instance for a selected id
            // still toggles it off; with id 3 selected, tapping tag 3 removes it and tapping tag 5
            // adds it.
            for (Object t : fragment.adapter.selectedTags) {
                if (((Tag) t).id == tag.id) selected = (Tag) t;
            }
            if (selected != null) fragment.adapter.selectedTags.remove(selected);
            else fragment.adapter.selectedTags.add(tag);
            fragment.loadBookmarks();
            return true;
        }
        return false;
    }
}
