/*
 * Fills one row per book of a BookLibrary for a book chooser list. getView treats itself as a
 * BookChooserAdapter and uses two of its members. Its checkedStates map remembers, per book id,
 * whether a row is expanded, so recycled row views can be restored. Its fragment's selectedItemId
 * asks for one row to open by itself. Each row shows the title, a subtitle with the localized
 * category, a read-chapter count from BookmarkStore's chapter_history table, and a star once every
 * chapter is read.
 */
package app.bible;

import com.priretec.bible.R;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bible.storage.BookmarkStore;
import app.bible.ui.ItemClickDispatcher;
import app.passages.ui.ItemLongClickListener;
import app.reader.ReaderHelper;
import app.reader2.BookCheckListener;
import app.reader2.BookChooserAdapter;
import app.util.Logger;
import app.util.TextUtil;
import com.priretec.book.Book;
import com.priretec.book.BookLibrary;
import com.priretec.fragment.BookChooserListFragment;
import com.priretec.module.ActionClickListener;
import com.priretec.widget.ChapterGridView;

import java.util.HashMap;
import java.util.Locale;

public abstract class BookListAdapter extends BaseAdapter {
    /**
     * Title colour per category. The three category tables are parallel, 14 entries each, and are
     * indexed by categoryOf.
     */
    public static final int[] categoryColors = {-13538817, -52480, -15567086, -8388480, -372622, -13538817, -13538817, -52480, -43725, -15567086, -61099, -14868344, -43776, -16777216};
    public static final String[] categoryNames = {"The Pentateuch", "The Historical Books", "The Poetry and Wisdom Books", "Major Prophets", "Minor Prophets", "Synoptic Gospels", "Gospels", "Acts", "Epistles", "The Four Great Epistles", "Captivity Epistles", "Pastoral Epistles", "Catholic (General) Epistles", "Apocalypse"};
    public static final String[] japaneseCategoryNames = {"律法書, モーセ五書, トーラー", "歴史書", "知恵文学, 詩歌", "大預言書", "小預言書", "共観福音書", "福音書", "歴史書", "書簡", "四大書簡", "獄中書簡", "牧会書簡", "公同書簡", "黙示文学"};
    public LayoutInflater inflater;
    public BookLibrary books;

    // maps a book number (1-66) to its category index
    public static int categoryOf(int bookId) {
        // Ranges are tested in ascending order, so each check needs only an upper bound. Books 57
        // and 58 are special cases: 45 returns 9, 57 returns 10 and 58 returns 8. Ids below 1 or
        // above 66 fall back to 0.
        if (bookId <= 5) {
            return 0;
        }
        if (bookId <= 17) {
            return 1;
        }
        if (bookId <= 22) {
            return 2;
        }
        if (bookId <= 27) {
            return 3;
        }
        if (bookId <= 39) {
            return 4;
        }
        if (bookId <= 42) {
            return 5;
        }
        if (bookId <= 43) {
            return 6;
        }
        if (bookId <= 44) {
            return 7;
        }
        if (bookId <= 48) {
            return 9;
        }
        if (bookId <= 51 || bookId == 57) {
            return 10;
        }
        if (bookId <= 56) {
            return 11;
        }
        if (bookId == 58) {
            return 8;
        }
        if (bookId <= 65) {
            return 12;
        }
        return bookId == 66 ? 13 : 0;
    }

    @Override
    public final int getCount() {
        // With no library assigned yet, the list shows no rows.
        BookLibrary bookLibrary = this.books;
        if (bookLibrary == null) {
            return 0;
        }
        return bookLibrary.books.size();
    }

    @Override
    public final long getItemId(int i) {
        return (long) this.books.getBook(i).id;
    }

    @Override
    public final Object getItem(int i) {
        return this.books.getBook(i);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        BookViewHolder holder;
        // Only a new row is inflated and bound to a holder; a recycled row brings its holder back
        // through the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.book_list_row, parent, false);
            holder = new BookViewHolder();
            holder.rowLayout = view.findViewById(R.id.book_row_layout);
            holder.titleText = view.findViewById(R.id.book_title);
            holder.subtitleText = view.findViewById(R.id.book_subtitle);
            holder.countText = view.findViewById(R.id.book_read_count);
            holder.starIcon = view.findViewById(R.id.book_star);
            holder.checkBox = view.findViewById(R.id.book_expand_check);
            holder.chapterGrid = view.findViewById(R.id.book_chapter_grid);
            holder.actionLayout = view.findViewById(R.id.book_action_layout);
            view.setTag(holder);
        } else {
            holder = (BookViewHolder) view.getTag();
        }
        // Precondition: this adapter must be a BookChooserAdapter, or this cast throws.
        BookChooserAdapter adapter = (BookChooserAdapter) this;
        Book book = adapter.books.getBook(position);
        // isLast is handed to the grid filler and the check listener so they can treat the final
        // row differently.
        boolean isLast = position == adapter.getCount() - 1;
        // The grid is hidden and given this book's id before state is restored, since a recycled
        // view may still show another book's chapters.
        holder.chapterGrid.setVisibility(View.GONE);
        holder.chapterGrid.setId(book.id);
        ChapterGridView chapterGrid = holder.chapterGrid;
        chapterGrid.setOnItemClickListener(new ItemClickDispatcher(4, adapter));
        chapterGrid.setOnItemLongClickListener(new ItemLongClickListener(1, adapter));
        // The listener is detached first, so setChecked here cannot fire the previous book's
        // BookCheckListener on a recycled row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(false);
        HashMap checkedStates = adapter.checkedStates;
        // A book seen for the first time is stored as collapsed. A stored true refills the chapter
        // grid and shows it again.
        Boolean checked = (Boolean) checkedStates.get(book.id);
        if (checked != null) {
            holder.checkBox.setChecked(checked);
            if (checked) {
                BookChooserAdapter.populateChapterGrid(holder.chapterGrid, book, isLast);
                holder.chapterGrid.setVisibility(View.VISIBLE);
            }
        } else {
            checkedStates.put(book.id, Boolean.FALSE);
        }
        holder.rowLayout.setOnClickListener(new ActionClickListener(14, holder));
        holder.checkBox.setOnCheckedChangeListener(new BookCheckListener(adapter, book, holder, isLast, position));

        // number of chapters of this book marked as read
        BookmarkStore store = BookmarkStore.instance;
        int storeBookId = book.id;
        SQLiteOpenHelper helper = store.helper;
        int readCount;
        // Without a helper the count is 0. Otherwise each chapter_history row for this book with a
        // nonzero mark_as_read counts as one read chapter. A query error is logged and keeps the
        // count reached so far, and the database is closed at the end of each call.
        if (helper == null) {
            readCount = 0;
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            readCount = 0;
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM chapter_history WHERE book_id=?", new String[]{"" + storeBookId});
                int columnIndex = cursor.getColumnIndex("mark_as_read");
                readCount = 0;
                while (cursor.moveToNext()) {
                    if (cursor.getInt(columnIndex) != 0) {
                        readCount++;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Logger.logFrom(store, " getMarkedAsReadCount" + e.getMessage());
            }
            db.close();
        }
        int chapterCount = book.getChapterCount();
        holder.actionLayout.setOnClickListener(new com.google.android.material.snackbar.ClickResultListener(5, adapter, book));
        // Counts are zero-padded to two digits, so 3 of 12 read shows 03/12; wider numbers are not
        // cut.
        holder.countText.setText(String.format(Locale.US, "%02d/%02d", readCount, chapterCount));
        // The star is on whenever the counts are equal, which includes a book with no chapters and
        // none read.
        if (chapterCount == readCount) {
            holder.starIcon.setImageResource(android.R.drawable.btn_star_big_on);
        } else {
            holder.starIcon.setImageResource(android.R.drawable.btn_star_big_off);
        }
        ReaderHelper info = book.info;
        if (info != null) {
            // The title text is set only when the book carries info.
            holder.titleText.setText((String) info.primary);
        }
        int bookId = book.id;
        BookChooserListFragment fragment = adapter.fragment;
        Context context = fragment.getContext();
        Locale locale = adapter.books.locale;
        int category = categoryOf(bookId);
        String title = BookTitles.getBookTitle(context, bookId);
        String categoryName;
        // Japanese category names are used only when the default locale equals Locale.JAPAN in
        // both language and country. Any other locale, plain Japanese included, gets the English
        // names.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            categoryName = japaneseCategoryNames[category];
        } else {
            categoryName = categoryNames[category];
        }
        // The category follows the title in grey inside the HTML; book 44, for example, maps to
        // category 7, Acts.
        String html = title + " <font color=#555555>(" + categoryName + ")</font>";
        holder.subtitleText.setText(TextUtil.toSpannedHtml(html));
        holder.titleText.setTextColor(categoryColors[categoryOf(bookId)]);
        int selectedItemId = fragment.selectedItemId;
        // performClick toggles the checkbox and runs the listener just attached, as a tap would.
        // Resetting selectedItemId to -1 makes this happen for one row, once.
        if (selectedItemId != -1 && bookId == selectedItemId) {
            holder.checkBox.performClick();
            fragment.selectedItemId = -1;
        }
        return view;
    }
}
