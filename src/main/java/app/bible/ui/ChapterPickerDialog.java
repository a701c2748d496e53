/*
 * Three-stage reference picker: book grid, then chapter grid, then verse grid. The listeners in
 * this package write bookId, chapter and verse straight into the public fields and toggle the
 * grids' visibility, while isDismissBlocked walks the stages backwards. Arguments can preset
 * selectable, selectableBookIdOnly and bookId.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

public final class ChapterPickerDialog extends BaseDialogFragment {

    /**
     * 0 means no book is chosen yet, since real book ids start at 1.
     */
    public int bookId = 0;
    /**
     * chapter is the 0-based grid position. verse uses -1 for no verse, which VerseNumberAdapter
     * reads as "show every cell".
     */
    public int chapter = -1;
    public int verse = -1;
    public int lastVerse = -1;
    public boolean selectable = false;
    /**
     * Decides whether OK is enabled while the chapter grid is shown, before any chapter is picked.
     */
    public boolean selectableBookIdOnly = true;
    public TextView bookLabel;
    public TextView verseLabel;
    public GridView bookGrid;
    public GridView chapterGrid;
    public GridView verseGrid;
    public View okButton;

    // Steps back one level (verse -> chapter -> book) instead of closing the dialog
    @Override
    public final boolean isDismissBlocked() {
        // Returns true on every path, so a close request only dismisses when the book grid is
        // already showing. From the chapter grid it returns to the books and resets both labels.
        // From the verse grid it first clears a chosen verse, and a second request goes back to
        // the chapters.
        if (bookGrid.getVisibility() != View.VISIBLE) {
            if (chapterGrid.getVisibility() == View.VISIBLE) {
                bookGrid.setVisibility(View.VISIBLE);
                chapterGrid.setVisibility(View.GONE);
                bookLabel.setText("???");
                verseLabel.setText("??:??");
                okButton.setEnabled(false);
            }
            if (verseGrid.getVisibility() == View.VISIBLE) {
                if (verse < 0) {
                    chapterGrid.setVisibility(View.VISIBLE);
                    verseGrid.setVisibility(View.GONE);
                    verseLabel.setText("??:??");
                    okButton.setEnabled(selectableBookIdOnly);
                } else {
                    verse = -1;
                    // For example, chapter 2 (0-based) with verse 5 becomes the label "3:??", and
                    // every verse cell is shown again.
                    verseLabel.setText((chapter + 1) + ":??");
                    ((ArrayAdapter) verseGrid.getAdapter()).notifyDataSetChanged();
                }
            }
        } else {
            dismiss();
        }
        return true;
    }


    @Override
    public final int getThemeResId() {
        return R.style.AppTheme_Dialog;
    }

    @Override
    public final void applyWindowSize() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // -1 is MATCH_PARENT. The height is 90% of the screen, so 2000 px gives 1800 px, and
            // the window sits at the top.
            int width = -1;
            int height = (int) (dm.heightPixels * 0.9);
            lp.width = width;
            lp.gravity = Gravity.TOP;
            lp.height = height;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chapter_picker, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookLabel = view.findViewById(R.id.bookLabel);
        verseLabel = view.findViewById(R.id.verseLabel);
        bookGrid = view.findViewById(R.id.bookGrid);
        chapterGrid = view.findViewById(R.id.chapterGrid);
        verseGrid = view.findViewById(R.id.verseGrid);
        view.findViewById(R.id.cancelButton).setOnClickListener(new ButtonClickListener(this, 0));
        bookLabel.setText("???");
        verseLabel.setText("??:??");
        okButton = view.findViewById(R.id.okButton);
        // OK stays disabled until a book or chapter is chosen.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new ButtonClickListener(this, 1));
        BibleListAdapter adapter = new BibleListAdapter(this, getContext());
        bookGrid.setAdapter(adapter);
        bookGrid.setOnItemClickListener(new BookSelectListener(this, adapter));
        chapterGrid.setOnItemClickListener(new ChapterSelectListener(this));
        verseGrid.setOnItemClickListener(new ItemClickDispatcher(1, this));
        Bundle arguments = getArguments();
        // Missing keys keep the field defaults above.
        if (arguments != null) {
            selectable = arguments.getBoolean("selectable", selectable);
            selectableBookIdOnly = arguments.getBoolean("selectableBookIdOnly", selectableBookIdOnly);
            bookId = arguments.getInt("bookId", bookId);
        }
        applyWindowSize();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ChapterPickerDialog() {
    }
}
