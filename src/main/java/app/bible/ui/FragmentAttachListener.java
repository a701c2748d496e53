/*
 * Reacts to child fragments attaching to a host and chooses its behaviour by kind. Kind 0 keeps a
 * BrowserFragment's browser field and host link pointing at a newly attached WebBrowser. Any other
 * kind updates a DictionaryManagerFragment's toolbar for the attached list or edit page and lets
 * that page fill the toolbar menu. The host passed in must be the type its kind expects, or the
 * cast fails.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.graphics.PorterDuff;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.priretec.browser.WebBrowser;
import com.priretec.dictionary.DictionaryManagerFragment;

import app.dictionary.DictionaryListFragment;
import app.dictionary.WordEditFragment;
import app.util.Logger;

public final class FragmentAttachListener
        implements androidx.fragment.app.FragmentOnAttachListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentAttachListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onAttachFragment(androidx.fragment.app.FragmentManager fragmentManager, Fragment fragment) {
        switch (kind) {
            case 0:
            {
                BrowserFragment browserFragment = (BrowserFragment) this.fragment;
                browserFragment.getClass();
                if (fragment instanceof WebBrowser) {
                    browserFragment.browser = (WebBrowser) fragment;
                    browserFragment.browser.host = browserFragment;
                    return;
                }
                return;
            }
            default:
            {
                DictionaryManagerFragment dialog = (DictionaryManagerFragment) this.fragment;
                Menu menu = dialog.toolbar.getMenu();
                // The menu is cleared on every attach so items from the previous child page don't
                // pile up.
                menu.clear();
                if (fragment instanceof DictionaryListFragment) {
                    dialog.toolbar.setNavigationIcon(null);
                } else if (fragment instanceof WordEditFragment) {
                    dialog.toolbar.setNavigationIcon(R.drawable.arrow_back);
                    // The arrow is tinted with the dialog title colour so it matches the toolbar
                    // text.
                    if (dialog.toolbar.getNavigationIcon() != null) {
                        dialog.toolbar.getNavigationIcon().setColorFilter(
                                dialog.getResources().getColor(R.color.dialog_title_text), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    // An unknown child leaves the menu empty and the navigation icon unchanged.
                    Logger.log(dialog, "Exception: unknown fragment is attached");
                    return;
                }
                // The child inflates its own items into the host toolbar's menu rather than into
                // the activity's options menu.
                fragment.onCreateOptionsMenu(menu, dialog.requireActivity().getMenuInflater());
                return;
            }
        }
    }
}
