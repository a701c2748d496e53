/*
 * Reacts to a tap in the picker's book grid. It stores the book id and refreshes the grid so the
 * highlight moves, then shows the title. It then fills a new chapter adapter with the numbers 1 to
 * n from the first translation in the Bible list and swaps the chapter grid in for the book grid.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.BookTitles;
import app.bible.InvalidBookIdException;
import app.util.TextUtil;
import com.priretec.book.Book;

public final class BookSelectListener implements AdapterView.OnItemClickListener {

    public final ChapterPickerDialog dialog;
    public final BibleListAdapter adapter;

    public BookSelectListener(ChapterPickerDialog dialog, BibleListAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ChapterPickerDialog dialog = this.dialog;
        // id is getItemId's 1-based book id, not the position.
        dialog.bookId = (int) id;
        adapter.notifyDataSetChanged();
        String title = BookTitles.getBookTitle(dialog.requireContext(), dialog.bookId);
        dialog.bookLabel.setText(TextUtil.toSpannedHtml(title));
        dialog.verseLabel.setText("??:??");
        ArrayAdapter chapterAdapter = new ArrayAdapter(dialog.requireContext(), R.layout.text_item);
        int chapters;
        try {
            BibleTranslation translation = (BibleTranslation) BibleManager.instance.getBibleList(view.getContext()).items.get(0);
            if (!translation.isReady()) {
                translation.fillMissingTestament();
            }
            Book book = translation.getBook(dialog.bookId);
            // Pre-increment makes the labels start at 1: a book of 3 chapters yields "1", "2",
            // "3".
            for (chapters = 0; chapters < book.getChapterCount(); ) {
                String chapterTitle = "" + (++chapters);
                chapterAdapter.add(chapterTitle);
            }
            dialog.chapterGrid.setAdapter(chapterAdapter);
            dialog.bookGrid.setVisibility(View.GONE);
            dialog.chapterGrid.setVisibility(View.VISIBLE);
            // OK follows selectableBookIdOnly here, which defaults to true.
            dialog.okButton.setEnabled(dialog.selectableBookIdOnly);
        } catch (InvalidBookIdException e) {
            // On a bad id the labels and highlight have already changed, but the book grid stays
            // visible.
            e.printStackTrace();
        }
    }
}
