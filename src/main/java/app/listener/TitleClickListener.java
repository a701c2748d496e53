/*
 * Handles taps on a split title bar: one mode reloads the current Bible selection into the reader,
 * and the other opens the book chooser drawer. Both act only when the title view has a click
 * listener, and both show the expanded drawable while working, then restore the title bar colour.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.InvalidBookIdException;
import app.util.Logger;
import app.view.TitleHost;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.view.SplitTitleView;
import views.SplitTitleClickListener;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import com.priretec.bible.R;

/**
 * Mode 0 reloads the selected Bible and reapplies reader state; any other mode works on the
 * fragment's drawer. Both expect the host to be a TitleHost whose fragment is a
 * BibleReaderFragment.
 */
public final class TitleClickListener implements View.OnClickListener {
    public final int mode;
    public final SplitTitleView view;

    public TitleClickListener(SplitTitleView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SplitTitleView titleView = this.view;
                if (titleView.clickListener != null) {
                    view.setBackgroundResource(R.drawable.dragger_background_expanded);
                    SplitTitleClickListener clickListener = titleView.clickListener;
                    BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) ((TitleHost) clickListener).fragment;
                    // The page is read before reselecting so the reader can return to it after the
                    // reload.
                    int page = bibleReaderFragment.pager.currentPage;
                    BibleList bibleList = bibleReaderFragment.bibleState.bibleList;
                    // Reselects with the list's own current indices, so the existing choice is
                    // applied again rather than changed.
                    bibleList.select(bibleList.subIndex, bibleList.mainSubIndex, bibleList.mainIndex);
                    try {
                        // getCurrentBook can throw InvalidBookIdException, which skips every later
                        // step, including saving settings; the error is shown instead.
                        bibleReaderFragment.currentBook = bibleReaderFragment.bibleState.getCurrentBook();
                        bibleReaderFragment.applyFontSettings(0, bibleReaderFragment.readerSettings.fontFamily);
                        bibleReaderFragment.tryMoveToChapter(bibleReaderFragment.currentChapter());
                        bibleReaderFragment.onPageSelected(page);
                        bibleReaderFragment.selectSupportedLocale();
                        bibleReaderFragment.bookChooser.refresh();
                        BibleManager bibleManager = bibleReaderFragment.bibleState;
                        Context context = bibleReaderFragment.requireContext();
                        // Settings are saved last, so a failure in any earlier step leaves the
                        // stored settings as they were.
                        bibleManager.saveSettings(BibleManager.getPreferences(context));
                    } catch (InvalidBookIdException e) {
                        Logger.showError(bibleReaderFragment, e.toString());
                    }
                    // Runs after the try block, so the colour returns even when loading fails.
                    view.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.nfb_title_bar_background));
                    return;
                }
                return;
            }
            default: {
                SplitTitleView titleView = this.view;
                if (titleView.clickListener != null) {
                    view.setBackgroundResource(R.drawable.dragger_background_expanded);
                    SplitTitleClickListener clickListener = titleView.clickListener;
                    BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) ((TitleHost) clickListener).fragment;
                    DrawerLayout drawerLayout = bibleReaderFragment.drawerLayout;
                    if (drawerLayout != null) {
                        // Closing every drawer first means only the end drawer ends up open, and
                        // the chooser is refreshed before it shows.
                        drawerLayout.closeDrawers();
                        bibleReaderFragment.bookChooser.refresh();
                        bibleReaderFragment.drawerLayout.openDrawer(GravityCompat.END);
                    }
                    // Reached even when drawerLayout is null, so once a click listener exists the
                    // background is restored.
                    view.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.nfb_title_bar_background));
                    return;
                }
                return;
            }
        }
    }
}
