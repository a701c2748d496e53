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

public final class BookSyncCallback implements FragmentCallbacks {
    public final ReaderHelper fragmentHolder;
    public final Bookmark book;
    public final BibleTranslation repository;
    public final int position;

    public BookSyncCallback(ReaderHelper fragmentHolder, Bookmark bookmark, BibleTranslation bibleTranslation, int position) {
        this.fragmentHolder = fragmentHolder;
        this.book = bookmark;
        this.repository = bibleTranslation;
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
    public final void onAttached(DialogFragment dialogFragment) {
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        Bookmark book = this.book;
        try {
            BookStore.delete(bookmarkStore.helper.getWritableDatabase(), book);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReaderHelper holder = this.fragmentHolder;
        ((BibleReaderFragment) holder.secondary).setBookmarked(false);
        ((BibleReaderFragment) holder.secondary).documentView.setBookmarkAt(this.position, false);
        bookmarkStore.saveBookmarkTags();
    }

    @Override
    public final void onDetached(DialogFragment dialogFragment) {
        BookmarkTagDialog dialog = (BookmarkTagDialog) dialogFragment;
        Tag item = dialog.item;
        // Without a chosen tag item, the dialog's fallbackTime is stored as the tag.
        long tag = item == null ? dialog.fallbackTime : 1L << (item.id - 1);
        Bookmark book = this.book;
        book.tag = tag;
        System.currentTimeMillis();
        BibleTranslation repository = this.repository;
        // The bookmark is labelled with the id of the translation it was made in.
        book.label = repository.translationId;
        ReaderHelper holder = this.fragmentHolder;
        SearchResultAdapter.loadPassageText(((BibleReaderFragment) holder.secondary).requireContext(), book.position, repository, null);
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        bookmarkStore.saveBookmark(book);
        BibleReaderFragment fragment = (BibleReaderFragment) holder.secondary;
        fragment.setBookmarked(true);
        fragment.documentView.setBookmarkAt(this.position, true);
        bookmarkStore.saveBookmarkTags();
    }
}
