/*
 * Handles the three outcomes of the bookmark tag dialog for one verse in a reader. Positive stores
 * the chosen tag and translation on the bookmark, saves it and marks the verse. Neutral deletes
 * the bookmark from the database and unmarks the verse. Cancel only saves the tag list. Every path
 * ends with saveBookmarkTags, and the reader is reached through readerHelper.secondary cast to
 * BibleReaderFragment.
 */
package app.reader2;

import androidx.fragment.app.DialogFragment;

import com.priretec.book.Bookmark;
import com.priretec.book.BookStore;
import com.priretec.book.Tag;
import com.priretec.fragment.BibleReaderFragment;

import app.bible.storage.BookmarkStore;
import app.bible.BibleTranslation;
import app.bible.SearchResultAdapter;
import app.bible.ui.FragmentCallbacks;
import app.reader.ReaderHelper;
import ui.BookmarkTagDialog;

public final class BookmarkTagCallback implements FragmentCallbacks {
    public final ReaderHelper readerHelper;
    public final Bookmark bookmark;
    public final BibleTranslation translation;
    /**
     * Index passed to documentView.setBookmarkAt to mark or unmark this verse.
     */
    public final int position;

    public BookmarkTagCallback(ReaderHelper readerHelper, Bookmark bookmark, BibleTranslation translation, int position) {
        this.readerHelper = readerHelper;
        this.bookmark = bookmark;
        this.translation = translation;
        this.position = position;
    }

    /**
     * Cancelling only persists the tags and leaves the bookmark as it was.
     */
    @Override
    public final void onCancelled() {
        BookmarkStore.instance.saveBookmarkTags();
    }

    /**
     * This callback removes the bookmark. A failed database delete is only printed, and the verse
     * is still shown unmarked.
     */
    @Override
    public final void onDialogNeutralClick(DialogFragment dialogFragment) {
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        Bookmark book = this.bookmark;
        try {
            // Removed directly through the store's writable database.
            BookStore.delete(bookmarkStore.helper.getWritableDatabase(), book);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReaderHelper holder = this.readerHelper;
        ((BibleReaderFragment) holder.secondary).setBookmarked(false);
        ((BibleReaderFragment) holder.secondary).documentView.setBookmarkAt(this.position, false);
        bookmarkStore.saveBookmarkTags();
    }

    @Override
    public final void onDialogPositiveClick(DialogFragment dialogFragment) {
        BookmarkTagDialog dialog = (BookmarkTagDialog) dialogFragment;
        Tag item = dialog.item;
        // Without a chosen tag item, the dialog's fallbackTime is stored as the tag.
        long tag = item == null ? dialog.fallbackTime : 1L << (item.id - 1);
        Bookmark book = this.bookmark;
        book.tag = tag;
        System.currentTimeMillis();
        BibleTranslation repository = this.translation;
        // The bookmark is labelled with the id of the translation it was made in.
        book.versionId = repository.translationId;
        ReaderHelper holder = this.readerHelper;
        // Called with the bookmark's position and the chosen translation before the bookmark is
        // saved.
        SearchResultAdapter.loadPassageText(((BibleReaderFragment) holder.secondary).requireContext(), book.position, repository, null);
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        bookmarkStore.saveBookmark(book);
        BibleReaderFragment fragment = (BibleReaderFragment) holder.secondary;
        fragment.setBookmarked(true);
        // Marks the verse at position so the change shows without reloading the page.
        fragment.documentView.setBookmarkAt(this.position, true);
        bookmarkStore.saveBookmarkTags();
    }
}
