/*
 * Supplies the reader's options menu and dispatches item selections to dialogs and actions on the
 * reader fragment. Selection first checks HtmlHelper.isEnabled. Most items build a dialog with a
 * Bundle of arguments and show it. The audio dialog also gets a ReaderCallbacks so its result
 * reloads audio.
 */
package app.reader2;

import com.priretec.bible.R;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.priretec.fragment.BibleReaderFragment;

import app.common.HtmlHelper;
import app.bible.BibleManager;
import app.bible.ui.AudioDownloadDialog;
import app.bible.ui.BookIntroDialogFragment;
import app.bible.ui.ReaderSettingsDialogFragment;
import android.view.Gravity;

public final class ReaderMenuProvider implements MenuProvider {
    public final BibleReaderFragment fragment;

    public ReaderMenuProvider(BibleReaderFragment bibleReaderFragment) {
        this.fragment = bibleReaderFragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_reader_options, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {}

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // When disabled, every item, including unknown ones, is reported as handled without doing
        // anything.
        if (!HtmlHelper.isEnabled()) {
            return true;
        }
        int itemId = menuItem.getItemId();
        BibleReaderFragment fragment = this.fragment;
        switch (itemId) {
            case R.id.menu_audio:
                {
                    Bundle bundle = new Bundle();
                    BibleManager bibleManager = fragment.bibleState;
                    // The dialog gets the name of the book that bibleManager.getBook returns for
                    // the manager's testament value.
                    bundle.putString("name", bibleManager.getBook(bibleManager.testament).name);
                    AudioDownloadDialog audioDownloadDialog = new AudioDownloadDialog();
                    audioDownloadDialog.setArguments(bundle);
                    // Both the listener and the audio dialog use the child fragment manager.
                    // ReaderCallbacks index 0 reloads audio when the dialog sends its result.
                    fragment.getChildFragmentManager().setFragmentResultListener(AudioDownloadDialog.class.getName(), fragment.getViewLifecycleOwner(), new ReaderCallbacks(fragment, 0));
                    audioDownloadDialog.show(fragment.getChildFragmentManager(), "bible");
                    return true;
                }
            case R.id.menu_book_intro:
                {
                    int currentBookId = fragment.currentBook.id;
                    BookIntroDialogFragment bookDialog = new BookIntroDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("book_id", currentBookId);
                    bookDialog.setArguments(bundle);
                    // The intro dialog receives the current book's id under "book_id" and is shown
                    // on the parent fragment manager.
                    bookDialog.show(fragment.getParentFragmentManager(), "dialog");
                    return true;
                }
            case R.id.menu_color_settings:
                new com.priretec.book.BottomDialogFragment().show(fragment.getParentFragmentManager(), "color_settings");
                return true;
            case R.id.menu_book_chooser:
                {
                    // The chooser fragments are rebuilt even when the drawer layout is null; only
                    // closing, refreshing and opening the end drawer depend on it.
                    fragment.updateFragments();
                    DrawerLayout drawerLayout = fragment.drawerLayout;
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                        fragment.bookChooser.refresh();
                        fragment.drawerLayout.openDrawer(Gravity.END);
                    }
                    return true;
                }
            case R.id.menu_version:
                BibleReaderFragment.showVersionDialog(fragment);
                return true;
            case R.id.menu_visual_settings:
                {
                    ReaderSettingsDialogFragment settingsDialog = new ReaderSettingsDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("rubySpacingEnabled", true);
                    settingsDialog.setArguments(bundle);
                    // The host reference is assigned to a field on the dialog instance, outside
                    // the argument bundle.
                    settingsDialog.readerHost = fragment;
                    settingsDialog.show(fragment.getParentFragmentManager(), "visual_settings");
                    return true;
                }
            default:
                // Unmatched items return false so other menu providers can handle them.
                return false;
        }
    }

    @Override
    public final void onMenuClosed(Menu menu) {}
}
