/*
 * Routes fragment results and bottom-navigation selections back into one BibleReaderFragment. Each
 * instance carries an index, fixed at construction, that picks which branch onFragmentResult runs.
 * Callers register instances on the reader's child fragment manager under a dialog's class name,
 * so the dialog's result reaches the matching branch. Every branch reads or mutates the reader's
 * shared fields directly: current book, reader verse, pager, panels and the bibleState manager.
 * Navigation selection swaps which of the three drawer fragments is visible.
 */
package app.reader2;

import com.priretec.bible.R;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.priretec.book.VerseRef;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.fragment.BibleReaderFragment;
import com.google.android.material.navigation.NavigationBarView;

import app.bible.InvalidBookIdException;
import app.bible.BibleManager;
import app.bible.RecentVerses;
import app.bible.ui.BookListDialog;
import app.util.Logger;
import android.view.View;

public final class ReaderCallbacks implements FragmentResultListener, NavigationBarView.OnItemSelectedListener {
    public final int index;
    public final BibleReaderFragment fragment;

    public ReaderCallbacks(BibleReaderFragment bibleReaderFragment, int index) {
        this.index = index;
        this.fragment = bibleReaderFragment;
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        switch (this.index) {
            case 0:
                fragment.reloadAudio();
                return;
            case 1:
                {
                    BibleReaderFragment readerFragment = fragment;
                    // The current position is pushed onto the recent list before displayVerse
                    // moves the reader, so history records where the user was, not where they jump
                    // to. The empty string fills the VerseRef's fourth field.
                    RecentVerses.INSTANCE.add(new VerseRef(readerFragment.currentBook.id, readerFragment.currentChapter(), readerFragment.reader.currentVerse, ""));
                    // Expects the result bundle to hold a VerseRef under "verse".
                    readerFragment.displayVerse((VerseRef) bundle.getSerializable("verse"));
                    readerFragment.drawerLayout.closeDrawers();
                    return;
                }
            case 2:
                {
                    BibleReaderFragment readerFragment = fragment;
                    // The banner is hidden only when refreshBanner reports true; otherwise its
                    // visibility is left as it was.
                    if (readerFragment.refreshBanner()) {
                        readerFragment.bannerView.setVisibility(View.GONE);
                    }
                    return;
                }
            case 4:
                fragment.updatePanels();
                return;
            // Index 3 and every index other than 0, 1, 2 and 4 reaches this version-change branch.
            default:
                {
                    BibleReaderFragment readerFragment = fragment;
                    // Category, language and version default to 0 when the result omits a key. A
                    // bundle with no keys therefore selects version (0, 0, 0), which is the same
                    // fallback used on failure.
                    int category = bundle.getInt("m", 0);
                    int language = bundle.getInt("mm", 0);
                    int version = bundle.getInt("mmm", 0);
                    readerFragment.stopPlayback();
                    // The verse is captured before the switch, so the same verse number can be
                    // reselected in the new translation.
                    int verse = readerFragment.reader.currentVerse;
                    try {
                        readerFragment.bibleState.selectVersion(category, language, version);
                    } catch (Exception e) {
                        Toast.makeText(readerFragment.requireContext(), e.getMessage() + "Couldn't select bible version.", Toast.LENGTH_LONG)
                                .show();
                        // On any failure the user sees the exception message plus a notice, and
                        // the first version is selected instead.
                        readerFragment.bibleState.selectVersion(0, 0, 0);
                    }
                    try {
                        readerFragment.currentBook = readerFragment.bibleState.getCurrentBook();
                        // Reloads the current book and chapter under the newly selected version,
                        // keeping the pager position, then restores the saved verse.
                        readerFragment.setPosition(0, readerFragment.pager.position);
                        readerFragment.loadChapter(readerFragment.currentChapter());
                        readerFragment.selectVerse(verse);
                        readerFragment.refreshBanner();
                        readerFragment.bookChooser.refresh();
                        BibleManager manager = BibleManager.instance;
                        Context context = readerFragment.requireContext();
                        manager.applySettings(BibleManager.readSettings(context));
                    } catch (InvalidBookIdException e) {
                        // A book id the new version rejects is only logged. The remaining steps of
                        // that block are skipped, but the settings below still run.
                        Logger.log(readerFragment, e.toString());
                    }
                    BibleManager bibleState = readerFragment.bibleState;
                    Context context = readerFragment.requireContext();
                    // Settings are reread from the context and applied to the fragment's manager
                    // even when the block above failed.
                    bibleState.applySettings(BibleManager.readSettings(context));
                    return;
                }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        BibleReaderFragment readerFragment = fragment;
        if (menuItem.getItemId() == R.id.nav_books) {
            readerFragment.updateFragments();
        } else if (menuItem.getItemId() == R.id.nav_bookmarks) {
            FragmentManager childFragmentManager = readerFragment.getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.hide(readerFragment.bookChooser);
            transaction.show(readerFragment.bookmarksFragment);
            transaction.hide(readerFragment.historyFragment);
            transaction.commit();
            ((BookmarkFragment) readerFragment.bookmarksFragment).refreshBookmarks();
        } else {
            FragmentManager childFragmentManager = readerFragment.getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.hide(readerFragment.bookChooser);
            transaction.hide(readerFragment.bookmarksFragment);
            transaction.show(readerFragment.historyFragment);
            transaction.commit();
            ((BookListDialog) readerFragment.historyFragment).populateList(readerFragment.historyFragment.requireView());
        }
        return true;
    }
}
