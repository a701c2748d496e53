/*
 * Every keystroke stores the text as the fragment's query and reloads bookmarks, so the list
 * filters live; submit returns false, leaving SearchView's default handling.
 */
package view;

import androidx.appcompat.widget.SearchView;

import com.priretec.bookmark.BookmarkFragment;

// Query listener; kind picks the owner type (21: BookmarkFragment search field).
public final class BookmarkQueryListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object fragment;

    public BookmarkQueryListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The owner must be a BookmarkFragment; kind is never checked.
        BookmarkFragment bookmarkFragment = (BookmarkFragment) fragment;
        bookmarkFragment.query = newText;
        bookmarkFragment.loadBookmarks();
        return true;
    }
}
