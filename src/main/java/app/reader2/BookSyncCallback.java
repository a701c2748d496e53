package app.reader2;

import androidx.fragment.app.p_2;

import com.priretec.book.Bookmark;
import com.priretec.book.BookmarkDao;
import com.priretec.fragment.BibleReaderFragment;

import app.bible.storage.BookmarkStore;
import app.bible.BibleTranslation;
import app.bible.SearchResultAdapter;
import app.bible.ui.FragmentCallbacks;
import app.reader.ReaderHelper;
import ui.BookmarkTagDialog;
import ui.TagItem;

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
    public final void onAttached(p_2 dialogFragment) {
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        Bookmark book = this.book;
        try {
            BookmarkDao.delete(bookmarkStore.dbHelper.getWritableDatabase(), book);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReaderHelper holder = this.fragmentHolder;
        ((BibleReaderFragment) holder.fragment).setBookmarked(false);
        ((BibleReaderFragment) holder.fragment).webView.setVerseMarked(this.position, false);
        bookmarkStore.saveBookmarkTags();
    }

    @Override
    public final void onDetached(p_2 dialogFragment) {
        BookmarkTagDialog dialog = (BookmarkTagDialog) dialogFragment;
        TagItem item = dialog.item;
        // Without a chosen tag item, the dialog's fallbackTime is stored as the tag.
        long tag = item == null ? dialog.fallbackTime : item.timestamp;
        Bookmark book = this.book;
        book.tag = tag;
        System.currentTimeMillis();
        BibleTranslation repository = this.repository;
        // The bookmark is labelled with the id of the translation it was made in.
        book.label = repository.translationId;
        ReaderHelper holder = this.fragmentHolder;
        SearchResultAdapter.loadPassageText(((BibleReaderFragment) holder.fragment).requireContext(), book.position, repository, null);
        BookmarkStore bookmarkStore = BookmarkStore.instance;
        bookmarkStore.saveBookmark(book);
        BibleReaderFragment fragment = (BibleReaderFragment) holder.fragment;
        fragment.setBookmarked(true);
        fragment.webView.setVerseMarked(this.position, true);
        bookmarkStore.saveBookmarkTags();
    }
}
