/*
 * Handles long presses on a split title bar: mode 0 shows the version dialog, and other modes show
 * a book list dialog whose result returns to the reader fragment. Without a click listener on the
 * title view nothing opens and false is returned.
 */
package app.listener;

import android.view.View;

import app.bible.ui.BookListDialog;
import app.reader2.ReaderCallbacks;
import app.view.TitleHost;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.view.SplitTitleView;
import views.SplitTitleClickListener;

public final class TitleLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final SplitTitleView view;

    public TitleLongClickListener(SplitTitleView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                SplitTitleClickListener clickListener = this.view.clickListener;
                if (clickListener != null) {
                    BibleReaderFragment.showVersionDialog((BibleReaderFragment) ((TitleHost) clickListener).fragment);
                    return true;
                }
                break;
            }
            default: {
                SplitTitleClickListener clickListener = this.view.clickListener;
                if (clickListener != null) {
                    BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) ((TitleHost) clickListener).fragment;
                    BookListDialog bookListDialog = new BookListDialog();
                    // The result listener is registered on the child fragment manager before the
                    // dialog shows, keyed by the dialog's class name and tied to the view
                    // lifecycle, so results stop arriving once the reader's view is destroyed.
                    bibleReaderFragment.getChildFragmentManager().setFragmentResultListener(BookListDialog.class.getName(), bibleReaderFragment.getViewLifecycleOwner(), new ReaderCallbacks(bibleReaderFragment, 1));
                    bookListDialog.show(bibleReaderFragment.getChildFragmentManager(), "dialog");
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
