/*
 * Reacts to a tap in the chapter grid. It stores the 0-based chapter, labels it 1-based and fills
 * a VerseNumberAdapter with one number per verse of the first translation. It then swaps the verse
 * grid in for the chapter grid.
 */
package app.bible.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.bible.BibleManager;
import app.bible.BibleTranslation;

public final class ChapterSelectListener implements AdapterView.OnItemClickListener {
    public final ChapterPickerDialog dialog;

    public ChapterSelectListener(ChapterPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ChapterPickerDialog dialog = this.dialog;
        dialog.chapter = position;
        // Position 0 is shown as "1:??".
        dialog.verseLabel.setText((position + 1) + ":??");
        BibleTranslation translation = (BibleTranslation) BibleManager.instance.getBibleList(view.getContext()).items.get(0);
        if (!translation.isReady()) {
            translation.fillMissingTestament();
        }
        int verseCount = translation.getVerseCount(dialog.bookId, dialog.chapter);
        // The adapter keeps this listener so it can read the dialog's verse when drawing cells.
        ArrayAdapter verseAdapter = new VerseNumberAdapter(this, dialog.requireContext());
        for (int i = 0; i < verseCount; ) {
            String verseText = "" + (++i);
            verseAdapter.add(verseText);
        }
        dialog.chapterGrid.setVisibility(View.GONE);
        dialog.verseGrid.setAdapter(verseAdapter);
        dialog.verseGrid.setVisibility(View.VISIBLE);
        // Unlike the book stage, OK is enabled here regardless of selectableBookIdOnly.
        dialog.okButton.setEnabled(true);
    }
}
