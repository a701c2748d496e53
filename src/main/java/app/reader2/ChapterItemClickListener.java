/*
 * Handles a verse pick in the chapter dialog. It records the reader's current place in
 * RecentVerses, shows the chosen verse, closes the drawer and dismisses the dialog. The clicked
 * list position is used directly as the verse index within the stored book and chapter.
 */
package app.reader2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.priretec.book.VerseRef;
import com.priretec.fragment.BibleReaderFragment;

import app.bible.ui.ReaderHost;
import app.bible.RecentVerses;

public final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    public final int bookId;
    public final int chapterIndex;
    public final AlertDialog dialog;
    public final BookChooserAdapter adapter;

    public ChapterItemClickListener(BookChooserAdapter adapter, int bookId, int chapterIndex, AlertDialog dialog) {
        this.adapter = adapter;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The reader host must be a BibleReaderFragment, or the cast throws. With none attached,
        // the dialog only closes.
        ReaderHost listener = this.adapter.fragment.readerHost;
        if (listener != null) {
            BibleReaderFragment fragment = (BibleReaderFragment) listener;
            // The old place is saved before displayVerse moves the reader, so the entry holds
            // where the user was.
            RecentVerses.INSTANCE.add(new VerseRef(fragment.currentBook.id, fragment.currentChapter(), fragment.reader.currentVerse, ""));
            // The row index serves as the verse index, so row 0 opens verse index 0.
            fragment.displayVerse(new VerseRef(this.bookId, this.chapterIndex, position, ""));
            DrawerLayout drawerLayout = fragment.drawerLayout;
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        }
        this.dialog.dismiss();
    }
}
