/*
 * One class serves three drawers, chosen by kind: 0 for the main activity, 1 for the Bible reader
 * fragment, and any other value for the file chooser dialog. target must match that type, since
 * each branch casts it. Only these events act: state changes on the main drawer, opening of the
 * file chooser drawer, and closing of the first two drawers.
 */
package app.bible;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import app.common.HtmlHelper;
import com.priretec.bible.MainActivity;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.FileChooserDialog;

public final class DrawerListener implements DrawerLayout.DrawerListener {
    public final int kind;
    public final Object target;

    public DrawerListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void onMainDrawerOpened(View view) {
    }

    private final void onReaderDrawerOpened(View view) {
    }

    private final void onFileChooserDrawerClosed(View view) {
    }

    private final void onMainDrawerSlide(View view, float f) {
    }

    private final void onReaderDrawerSlide(View view, float f) {
    }

    private final void onFileChooserDrawerSlide(View view, float f) {
    }

    private final void onReaderDrawerStateChanged(int i) {
    }

    private final void onFileChooserDrawerStateChanged(int i) {
    }

    @Override
    public final void onDrawerStateChanged(int i) {
        // Refreshes the main activity's badge on every drawer state change, so a single drag can
        // run it several times.
        if (this.kind == 0) {
            BibleManager bibleManager = MainActivity.bibleManager;
            ((MainActivity) this.target).updateBadge();
        }
    }

    @Override
    public final void onDrawerSlide(View view, float f) {
        int kind = this.kind;
    }

    @Override
    public final void onDrawerOpened(View view) {
        // Opening the file chooser drawer hides the soft keyboard for the dialog's currently
        // focused view.
        if (this.kind != 0 && this.kind != 1) {
            HtmlHelper.hideKeyboard(view.getContext(), ((FileChooserDialog) this.target).getCurrentFocus());
        }
    }

    @Override
    public final void onDrawerClosed(View view) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // Marks the reading plan dirty, then clears the bookmark list's selection and
                // scroll when that fragment exists.
                mainActivity.readingPlanDirty = true;
                BookmarkFragment findBookmarkFragment = mainActivity.findBookmarkFragment();
                if (findBookmarkFragment != null) {
                    findBookmarkFragment.resetSelectionAndScroll();
                    return;
                }
                return;
            case 1:
                BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) this.target;
                // Resets the reader's drawer lock mode on every close, and hides the keyboard only
                // while the dictionary fragment is visible.
                bibleReaderFragment.drawerLayout.setDrawerLockMode(0, 8388613);
                if (!bibleReaderFragment.dictionaryFragment.isHidden()) {
                    HtmlHelper.hideKeyboard(bibleReaderFragment.requireContext(), bibleReaderFragment.requireView());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
