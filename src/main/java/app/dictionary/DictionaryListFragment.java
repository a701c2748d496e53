/*
 * Lists the dictionaries held by DictionaryManager.INSTANCE in a RecyclerView with an
 * ItemTouchHelper built from DictionaryDragCallback, and handles creating, renaming, deleting and
 * selecting them. onCreateView builds the list and the helper. onViewCreated loads the manager and
 * attaches the adapter. Menu items either open DictionaryPropertiesDialog or start a selection
 * ActionMode. applyBundle turns the dialog's arguments back into a file name, locale and case
 * flag, and refresh and onPause persist the list through saveDictionaries. Inside
 * DictionaryManagerFragment, selecting a dictionary swaps in a WordEditFragment, and the toolbar
 * subtitle tracks whether any dictionary exists.
 */
package app.dictionary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader2.BaseFragment;
import app.util.FileUtils2;
import app.util.Logger;
import com.priretec.bible.R;
import com.priretec.dictionary.DictionaryManagerFragment;
import com.priretec.module.MultiClickListener;
import speech.TtsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class DictionaryListFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set when selection mode starts from the options menu; SelectionCallback sets it back to null
     * when that mode ends.
     */
    public ActionMode actionMode;
    /**
     * The selected dictionary, or null when the list is empty or nothing was picked; edit and
     * delete act on it.
     */
    public Dictionary currentDictionary;
    /**
     * Created in onCreateView and handed to the adapter in onViewCreated, so the adapter relies on
     * onCreateView having run first.
     */
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;
    /**
     * Shared singleton, so every instance of this fragment reads and writes the same list.
     */
    public final DictionaryManager manager = DictionaryManager.INSTANCE;

    /**
     * Applies the properties dialog's arguments to a dictionary, creating or renaming its .dic
     * file in the manager's directory before copying locale and case sensitivity. An empty name is
     * rejected, and so is a name whose file already exists, unless it is the dictionary's own
     * current file. Example: renaming words.dic to "names" creates names.dic, calls save with that
     * file set, then deletes words.dic; entering "words" again skips the file steps entirely.
     */
    public final void applyBundle(Bundle bundle, Dictionary dictionary) throws Exception {
        String string = bundle.getString("name", "");
        if (string.isEmpty()) {
            throw new IllegalArgumentException(getString(R.string.error_msg_no_dictionary_name));
        }
        File newFile = new File(this.manager.dictionaryDir, string + ".dic");
        File oldFile = dictionary.file;
        // No file yet means a new dictionary: only an empty file is created and nothing is saved.
        if (oldFile == null) {
            if (newFile.exists()) {
                throw new Exception(getString(R.string.error_dictionary_already_exists));
            }
            if (!newFile.createNewFile()) {
                throw new Exception("Couldn't create the dictionary.\n" + newFile.getAbsolutePath());
            }
            dictionary.file = newFile;
        } else {
            if (!oldFile.getName().equals(string + ".dic")) {
                if (newFile.exists()) {
                    throw new Exception(getString(R.string.error_dictionary_already_exists));
                }
                if (!newFile.createNewFile()) {
                    throw new Exception("Couldn't create the dictionary.\n" + newFile.getAbsolutePath());
                }
                dictionary.file = newFile;
                // The new file is assigned before save is called; if save fails, the old file is
                // restored and the error rethrown, so the dictionary still refers to its untouched
                // original.
                try {
                    dictionary.save();
                } catch (Exception e) {
                    dictionary.file = oldFile;
                    throw e;
                }
                // The old file is removed only after a successful save; a failed delete is logged,
                // not thrown, so the rename still stands.
                if (!oldFile.delete()) {
                    Logger.warn(this, "Couldn't delete dict: exists:" + oldFile.exists());
                }
            }
        }
        // These apply in every branch, including when the name is unchanged; a missing locale key
        // yields null.
        dictionary.locale = (Locale) bundle.getSerializable("locale");
        dictionary.setCaseSensitive(bundle.getBoolean("caseSensitive"));
    }

    /**
     * Opens DictionaryPropertiesDialog with the keys applyBundle later reads. A null dictionary
     * means create mode: "mode" is true and the locale defaults to the TTS manager's current one.
     * Otherwise the dialog is prefilled with the name taken from the dictionary's file, its type
     * and its case flag.
     */
    public final void showEditDialog(Dictionary dictionary) {
        String str;
        Bundle bundle = new Bundle();
        bundle.putBoolean("regex", false);
        if (dictionary != null) {
            bundle.putSerializable("locale", dictionary.locale);
            File file = dictionary.file;
            if (file == null) {
                str = "";
            } else {
                str = file.getName();
            }
            String baseNameFromPath = FileUtils2.getBaseNameFromPath(str);
            bundle.putString("name", baseNameFromPath);
            bundle.putBoolean("regex", dictionary instanceof RegexDictionary);
            bundle.putBoolean("caseSensitive", dictionary.caseSensitive);
        } else {
            bundle.putSerializable("locale", TtsManager.INSTANCE.locale);
        }
        bundle.putBoolean("mode", dictionary == null);
        DictionaryPropertiesDialog dictionaryPropertiesDialog = new DictionaryPropertiesDialog();
        dictionaryPropertiesDialog.setArguments(bundle);
        dictionaryPropertiesDialog.show(getChildFragmentManager(), "edit");
    }

    /**
     * Persists the list, reporting I/O or JSON failures in a long toast instead of throwing.
     */
    public final void saveDictionaries() {
        DictionaryManager dictionaryManager = this.manager;
        Toast toast;
        try {
            dictionaryManager.save();
            return;
        } catch (IOException | JSONException e) {
            toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
        } catch (IllegalStateException e) {
            // The manager was not loaded yet: load it and try once more.
            try {
                // load is a no-op once dictionaryDir is set, and a second IllegalStateException
                // from this save is not caught here.
                dictionaryManager.load(requireContext());
                dictionaryManager.save();
                return;
            } catch (IOException | JSONException retryError) {
                toast = Toast.makeText(getActivity(), retryError.getMessage(), Toast.LENGTH_LONG);
            }
        }
        toast.show();
    }

    /**
     * Selects the dictionary at i, as clamped by setCurrent, and inside DictionaryManagerFragment
     * opens it for editing. indexOf matches by file, so a current dictionary without a listed
     * file, or no dictionary at all, yields -1 and falls back to the content fragment.
     */
    public final void selectDictionary(int i) {
        setCurrent(i);
        if (getParentFragment() instanceof DictionaryManagerFragment) {
            DictionaryManagerFragment dictionaryManagerFragment = (DictionaryManagerFragment) getParentFragment();
            Dictionary dictionary = this.currentDictionary;
            int index = DictionaryManager.INSTANCE.indexOf(dictionary);
            if (index == -1) {
                if (!dictionaryManagerFragment.contentFragment.isAdded()) {
                    dictionaryManagerFragment.showContentFragment();
                }
                updateSubtitle();
            } else {
                Bundle bundle = new Bundle();
                // WordEditFragment receives the list position, not the object, plus the parent's
                // current search text as a candidate.
                bundle.putInt("dictionaryIndex", index);
                bundle.putString("candidateText", dictionaryManagerFragment.searchText);
                WordEditFragment wordEditFragment = new WordEditFragment();
                wordEditFragment.setArguments(bundle);
                FragmentManager childFragmentManager = dictionaryManagerFragment.getChildFragmentManager();
                // Commit the transaction immediately, outside the back stack.
                childFragmentManager.beginTransaction().replace(R.id.fragment_container, wordEditFragment, null).commitNow();
                StringBuilder sb = new StringBuilder();
                sb.append(dictionary.getDisplayTitle());
                // The display title is followed by the locale's display name in parentheses only
                // when a locale is set.
                sb.append(dictionary.locale == null ? "" : " (" + dictionary.locale.getDisplayName() + ")");
                String subtitle = sb.toString();
                dictionaryManagerFragment.toolbar.setTitle(dictionaryManagerFragment.getString(R.string.action_edit));
                dictionaryManagerFragment.toolbar.setSubtitle(subtitle);
            }
        }
    }

    /**
     * Clamps i to the last index; an empty list or a negative i leaves no current dictionary.
     * Example: with three dictionaries, i = 5 selects index 2, while with none, size - 1 = -1
     * gives null.
     */
    public final void setCurrent(int i) {
        if (i >= this.manager.dictionaries.size()) {
            i = this.manager.dictionaries.size() - 1;
        }
        Dictionary dictionary = null;
        if (i >= 0) {
            dictionary = (Dictionary) this.manager.dictionaries.get(i);
        }
        this.currentDictionary = dictionary;
    }

    /**
     * Redraws every row, writes the list to disk and updates the subtitle, in that order.
     */
    public final void refresh() {
        DictionaryAdapter dictionaryAdapter = (DictionaryAdapter) this.recyclerView.getAdapter();
        if (dictionaryAdapter != null) {
            dictionaryAdapter.notifyDataSetChanged();
        }
        saveDictionaries();
        updateSubtitle();
    }

    /**
     * Shows the manage-dictionaries subtitle only while the list has entries, and passing null
     * clears it when the list is empty. Does nothing outside DictionaryManagerFragment.
     */
    public final void updateSubtitle() {
        if (getParentFragment() instanceof DictionaryManagerFragment) {
            DictionaryManagerFragment dictionaryManagerFragment = (DictionaryManagerFragment) getParentFragment();
            String str = null;
            if (!this.manager.dictionaries.isEmpty()) {
                str = getString(R.string.main_tab_manage_dictionaries);
            }
            dictionaryManagerFragment.toolbar.setSubtitle(str);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.dictionary_actions, menu);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dictionary_list, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        Context context = this.recyclerView.getContext();
        getActivity();
        // The divider follows a default LinearLayoutManager's orientation, which is vertical.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, new LinearLayoutManager(context).getOrientation());
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        // The helper is kept in a field because the adapter is built later, in onViewCreated, and
        // needs it.
        DictionaryDragCallback dictionaryDragCallback = new DictionaryDragCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(dictionaryDragCallback);
        this.itemTouchHelper = helper;
        // Attach the drag helper to the list.
        helper.attachToRecyclerView(this.recyclerView);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_new) {
            showEditDialog(null);
        } else if (itemId == R.id.action_delete) {
            Dictionary dictionary = this.currentDictionary;
            // Deleting needs a selection; the confirm dialog shows the file name, or an empty
            // string for a dictionary without a file.
            if (dictionary == null) {
                Toast.makeText(requireContext(), "No dictionary is selected", Toast.LENGTH_LONG).show();
            } else {
                Logger.showConfirmDialog(getActivity(), getString(R.string.message_confirm_remove_dictionary), dictionary.file == null ? "" : dictionary.file.getName(), new MultiClickListener(6, this, dictionary));
            }
        } else if (itemId == R.id.action_edit) {
            // With no current dictionary this opens the dialog in create mode, since
            // showEditDialog treats null as new.
            showEditDialog(this.currentDictionary);
        } else if (itemId != R.id.select_mode) {
            return false;
        } else {
            // Rows are redrawn, then an ActionMode driven by SelectionCallback is started and kept
            // in actionMode; nothing happens if no adapter is attached yet.
            DictionaryAdapter dictionaryAdapter = (DictionaryAdapter) this.recyclerView.getAdapter();
            if (dictionaryAdapter != null) {
                dictionaryAdapter.notifyDataSetChanged();
                ActionMode startActionMode = this.recyclerView.startActionMode(new SelectionCallback(this, dictionaryAdapter));
                this.actionMode = startActionMode;
                startActionMode.setTitle(R.string.hint_select_dictionary);
            }
        }
        return true;
    }

    @Override // the long-press popup of a row
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Popup items go through the same id dispatch as the options menu.
        return onOptionsItemSelected(menuItem);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        // The list is written before the fragment pauses, so changes made on this screen are on
        // disk before it leaves the foreground.
        saveDictionaries();
        super.onPause();
    }

    @Override // app.reader2.BaseFragment, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        DictionaryManager dictionaryManager = this.manager;
        super.onViewCreated(view, bundle);
        try {
            // load does nothing if already loaded. On failure the error is toasted and the adapter
            // is still attached with whatever the list holds, possibly nothing.
            dictionaryManager.load(requireContext());
        } catch (IOException | JSONException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        this.recyclerView.setAdapter(new DictionaryAdapter(dictionaryManager.dictionaries, this, this.itemTouchHelper));
        updateSubtitle();
    }
}
