/*
 * Takes the tag dialog's result for one bookmark: it overwrites the tag mask, saves the bookmark
 * through the shared BookmarkStore, then refreshes the fragment's list so the new tags show.
 */
package app.passages.ui;

import app.bible.storage.BookmarkStore;
import com.priretec.book.Bookmark;
import com.priretec.bookmark.BookmarkFragment;

// Result of the tag dialog for one bookmark: stores its new tag mask and refreshes the list.
public final class BookmarkTagsListener {
    public final BookmarkFragment fragment;
    public final Bookmark bookmark;

    public BookmarkTagsListener(BookmarkFragment fragment, Bookmark bookmark) {
        this.fragment = fragment;
        this.bookmark = bookmark;
    }

    public void onTagsChanged(long tagMask) {
        // The new mask replaces the old one whole; no earlier bits are kept.
        bookmark.tag = tagMask;
        BookmarkStore.instance.saveBookmark(bookmark);
        fragment.refreshBookmarks();
    }
}
