/*
 * List adapter for the book chooser; it keeps a checked state per book and builds each book's
 * chapter grid. populateChapterGrid reads which chapters of a book are marked read from the
 * chapter_history table of the shared BookmarkStore database. It then creates one numbered cell
 * per chapter, carrying its read mark, and hands the cells to the grid.
 */
package app.reader2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;

import com.priretec.book.Book;
import com.priretec.fragment.BookChooserListFragment;
import com.priretec.widget.ChapterGridView;

import app.bible.BookListAdapter;
import app.bible.storage.BookmarkStore;
import app.calendar.TextRegion;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class BookChooserAdapter extends BookListAdapter {
    public final BookChooserListFragment fragment;
    /**
     * Raw map from book id to a checked Boolean, written by BookCheckListener.
     */
    public final HashMap checkedStates;

    public BookChooserAdapter(BookChooserListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkedStates = new HashMap();
    }

    /**
     * addMargin sets the grid's bottom margin to 1 or 0.
     */
    public static void populateChapterGrid(ChapterGridView grid, Book book, boolean addMargin) {
        ArrayList<TextRegion> regions = new ArrayList<>();
        BookmarkStore store = BookmarkStore.instance;
        int bookId = book.id;

        SparseBooleanArray readMap = new SparseBooleanArray();
        SQLiteOpenHelper helper = store.helper;
        // With no helper the query is skipped and every chapter comes out unmarked.
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                String sql = "SELECT * FROM chapter_history WHERE book_id=?";
                // The book id is bound as a string argument, so 5 becomes "5".
                String[] selectionArgs = {"" + bookId};
                Cursor cursor = db.rawQuery(sql, selectionArgs);
                // Column indexes are looked up by name once, before the loop.
                int markedCol = cursor.getColumnIndex("mark_as_read");
                int chapterCol = cursor.getColumnIndex("chapter_index");
                while (cursor.moveToNext()) {
                    int chapterIndex = cursor.getInt(chapterCol);
                    boolean marked = cursor.getInt(markedCol) != 0;
                    // A later row for the same chapter index overwrites an earlier one.
                    readMap.put(chapterIndex, marked);
                }
                cursor.close();
            } catch (Exception ex) {
                Logger.log(store, " getMarkedAsReadCount" + ex.getMessage());
            }
            // Closes the database taken from the helper, after success or failure.
            db.close();
        }
        for (int i = 0; i < book.getChapterCount(); i++) {
            // Labels are 1-based: chapter index 0 shows "1".
            String label = "" + (i + 1);
            TextRegion region = new TextRegion();
            region.selected = false;
            region.marked = false;
            region.text = label;
            // SparseBooleanArray.get returns false for any index with no history row.
            boolean isRead = readMap.get(i);
            region.marked = isRead;
            regions.add(region);
        }
        grid.setMarginBottom(addMargin ? 1 : 0);
        grid.setCells(regions);
        grid.invalidate();
    }
}
