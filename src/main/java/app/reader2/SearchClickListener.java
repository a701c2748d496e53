/*
 * Handles the search screen's buttons, with a mode chosen at construction. Mode 0 starts a
 * SearchTask, or opens a chapter picker when the query is empty. Mode 1 clears the query, and mode
 * 2 opens a multi-choice list of available translations. Any other mode toggles the options panel.
 * The search branch fills the task's fields from the fragment's controls before executing it,
 * because the task's onPreExecute reads them.
 */
package app.reader2;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.priretec.fragment.SearchFragment;

import java.util.ArrayList;

import app.common.HtmlHelper;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.ui.CheckedStateListener;
import app.bible.ui.ChapterPickerDialog;
import app.ime.DispatchingCallback;
import ui.TranslationSelectionListener;
import app.util.Logger;
import android.content.Context;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchFragment fragment;

    public SearchClickListener(SearchFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    SearchFragment fragment = this.fragment;
                    if (HtmlHelper.isEnabled()) {
                        String query = fragment.queryView.getText().toString();
                        // An empty query opens the chapter picker instead of searching.
                        // DispatchingCallback receives its result through the child fragment
                        // manager.
                        if (query.isEmpty()) {
                            Bundle bundle = new Bundle();
                            ChapterPickerDialog dialog = new ChapterPickerDialog();
                            dialog.setArguments(bundle);
                            fragment.getChildFragmentManager()
                                    .setFragmentResultListener(ChapterPickerDialog.class.getName(), fragment.getViewLifecycleOwner(), new DispatchingCallback(26, fragment));
                            dialog.show(fragment.getChildFragmentManager(), "dialog");
                        } else {
                            // Locking on the fragment and checking searchTask allows at most one
                            // running search per fragment. A second click while a task is set does
                            // nothing.
                            synchronized (fragment) {
                                if (fragment.searchTask == null) {
                                    String trimmed = query.trim();
                                    // A query of only whitespace passes the isEmpty check above
                                    // but is dropped here, so no task starts.
                                    if (trimmed.length() > 0) {
                                        fragment.results.clear();
                                        SearchTask task = new SearchTask(fragment, fragment.requireContext());
                                        fragment.searchTask = task;
                                        // Title, match mode, translation and testament are set
                                        // before execute, because onPreExecute reads the title,
                                        // translation and testament. Testament is the spinner
                                        // position: 0 old, 1 new, 2 both.
                                        task.title = fragment.getString(R.string.searching);
                                        ((SearchTask) fragment.searchTask).exactMatch = fragment.caseSensitiveBox.isChecked();
                                        ((SearchTask) fragment.searchTask).books = fragment.getSelectedBible();
                                        ((SearchTask) fragment.searchTask).testament = fragment.typeSpinner.getSelectedItemPosition();
                                        // The cleared list is shown before the task starts, so it
                                        // cannot take the place of the list the task sets.
                                        fragment.search(fragment.results);
                                        // Scrolls the list back to the top before the new search
                                        // runs.
                                        fragment.getListView().setSelection(0);
                                        fragment.searchTask.execute(new String[]{trimmed});
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    SearchFragment fragment = this.fragment;
                    // The query is cleared only when it has text. Focus and the soft keyboard are
                    // requested first, so the user can type again.
                    if (fragment.queryView.length() != 0) {
                        fragment.queryView.requestFocus();
                        ((InputMethodManager) fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(fragment.queryView, 0);
                        fragment.queryView.setText("");
                    }
                    return;
                }
            case 2:
                {
                    SearchFragment fragment = this.fragment;
                    if (HtmlHelper.isEnabled()) {
                        // The fragment's bibles list is replaced with the manager's current list
                        // each time the dialog opens.
                        fragment.bibles = BibleManager.instance.getBibleList(fragment.requireContext()).items;
                        ArrayList names = new ArrayList<>();
                        for (BibleTranslation translation : (ArrayList<BibleTranslation>) fragment.bibles) {
                            // Only available translations are listed, so names and the checked
                            // array index only those.
                            if (!translation.isAvailable()) {
                                continue;
                            }
                            names.add(BibleTranslation.translationName(translation.translationId));
                        }
                        // If no translation is available, no dialog appears.
                        if (!names.isEmpty()) {
                            CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
                            int length = items.length;
                            boolean[] checked = new boolean[length];
                            int index = 0;
                            // Marks each listed name that appears in selectedVersions; a name
                            // matches every equal entry in the list. For example, with items [A,
                            // B, C] and selected [C], checked becomes [false, false, true].
                            while (true) {
                                ArrayList selected = fragment.selectedVersions;
                                if (index >= selected.size()) {
                                    break;
                                }
                                String name = (String) selected.get(index);
                                Logger.log(fragment, name);
                                for (int item = 0; item < length; item++) {
                                    if (name.equals(items[item].toString())) {
                                        checked[item] = true;
                                    }
                                }
                                index++;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                            builder.setTitle(R.string.choose_translations);
                            builder.setMultiChoiceItems(items, checked, new CheckedStateListener(checked, 1));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            // The same checked array is passed to both the item listener and the
                            // OK listener, which receive the per-item checks.
                            builder.setPositiveButton(android.R.string.ok, new TranslationSelectionListener(fragment, checked, items, 2));
                            builder.create().show();
                            return;
                        }
                    }
                    return;
                }
            default:
                {
                    SearchFragment fragment = this.fragment;
                    int visibility;
                    // Toggles the panel between visibility 8 and 0. The arrow points up when the
                    // panel becomes 0 and down when it becomes 8.
                    if (fragment.optionsPanel.getVisibility() != 8) {
                        visibility = 8;
                    } else {
                        visibility = 0;
                    }
                    ImageView icon;
                    int drawable;
                    if (visibility != 8) {
                        icon = fragment.optionsToggleButton;
                        drawable = android.R.drawable.arrow_up_float;
                    } else {
                        icon = fragment.optionsToggleButton;
                        drawable = android.R.drawable.arrow_down_float;
                    }
                    icon.setImageResource(drawable);
                    fragment.optionsPanel.setVisibility(visibility);
                    return;
                }
        }
    }
}
