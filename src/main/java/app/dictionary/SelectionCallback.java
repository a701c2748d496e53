/*
 * Action-mode callback for the dictionary list's selection mode. It reports every action click as
 * handled without acting on it, and when the mode ends it clears the fragment's actionMode and
 * redraws all rows.
 */
package app.dictionary;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class SelectionCallback implements ActionMode.Callback {
    public final DictionaryAdapter adapter;
    public final DictionaryListFragment fragment;

    public SelectionCallback(DictionaryListFragment fragment, DictionaryAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        return true;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override // android.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode mode) {
        this.fragment.actionMode = null;
        this.adapter.notifyDataSetChanged();
    }
}
