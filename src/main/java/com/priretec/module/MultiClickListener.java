/*
 * Acts as the button handler for several unrelated dialogs. kind decides which dialog is served
 * and what owner and data are cast to, so a mismatched pairing throws a ClassCastException. The
 * kinds remove an installed module or Bible version folder, delete a dictionary file, scroll a
 * bookmark list, copy a picked value into a view or field, and update a reading-plan date. Where
 * which is used, it indexes into a list passed as data.
 */
package com.priretec.module;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.storage.BookReader;
import app.bible.ui.ItemAdapter;
import app.bible.ui.NumberPickerDialog;
import app.bible.ui.SettingsDialog;
import app.bible.ui.VersionDialogFragment;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryManager;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.TextUtil;
import com.priretec.bible.R;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.reading.ReadingPlanFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class MultiClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public MultiClickListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object dataObj = data;
        Object ownerObj = owner;
        int kind = this.kind;

        // kind selects which dialog this listener serves
        switch (kind) {
            case 0:
                DictionaryListAdapter dictionaryListAdapter = (DictionaryListAdapter) ownerObj;
                DictionaryListFragment dictionaryListFragment = dictionaryListAdapter.fragment;
                dictionaryListFragment.getClass();
                File file0 = (File) dataObj;
                // Deletion runs only for a directory. For anything else, the matching module is
                // still dropped from the list below.
                if (file0.isDirectory()) {
                    File file = file0;
                    // modulesChanged is set only when deleteRecursively reports success.
                    if (FileUtils2.deleteRecursively(file)) {
                        dictionaryListFragment.viewModel.modulesChanged.setValue(Boolean.TRUE);
                    }
                    // Which message the toast shows depends on whether the folder still exists
                    // after the attempt, and both messages include its absolute path.
                    if (!file.exists()) {
                        Toast.makeText(dictionaryListFragment.getActivity(), TextUtil.toSpannedHtml(String.format(Locale.US, dictionaryListFragment.getString(R.string.remove_addon_keep), file.getAbsolutePath())), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(dictionaryListFragment.getActivity(), TextUtil.toSpannedHtml(String.format(Locale.US, dictionaryListFragment.getString(R.string.remove_addon_remove), file.getAbsolutePath())), Toast.LENGTH_LONG).show();
                    }
                }
                ModuleManager moduleManager = ModuleManager.INSTANCE;
                ArrayList arrayList = moduleManager.modules;
                // drop the module whose folder was removed
                for (ModuleDatabase moduleDatabase : (ArrayList<ModuleDatabase>) arrayList) {
                    // A module matches when the parent folder of its database file is the removed
                    // folder, comparing absolute paths.
                    if (moduleDatabase.file.getParentFile().getAbsolutePath().equals(file0.getAbsolutePath())) {
                        arrayList.remove(moduleDatabase);
                        moduleDatabase.close();
                        // The break right after remove stops the for-each iterator from advancing
                        // over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                // refreshList also saves the module list, so the removal is written out.
                dictionaryListFragment.refreshList();
                return;
            case 1:
                BookmarkFragment bookmarkFragment = (BookmarkFragment) ownerObj;
                bookmarkFragment.getClass();
                // which is the picked row, and the list holds a list position at that index, which
                // is then scrolled to the top.
                int intValue = ((Integer) ((ArrayList) dataObj).get(which)).intValue();
                bookmarkFragment.listView.setSelectionFromTop(intValue, 0);
                return;
            case 2:
                CharSequence charSequence = (CharSequence) ((ArrayList) dataObj).get(which);
                ((TextView) ownerObj).setText(charSequence);
                dialog.dismiss();
                return;
            case 3:
                VersionDialogFragment versionDialogFragment = (VersionDialogFragment) ownerObj;
                versionDialogFragment.getClass();
                // The checkbox is read when the button is pressed, so only its state at that
                // moment counts.
                versionDialogFragment.replacementEnabled = ((CheckBox) dataObj).isChecked();
                return;
            case 4:
                ItemAdapter itemAdapter = (ItemAdapter) ownerObj;
                SettingsDialog settingsDialog = itemAdapter.owner;
                settingsDialog.getClass();
                File file1 = (File) dataObj;
                if (file1.isDirectory()) {
                    File file2 = file1;
                    if (FileUtils2.deleteRecursively(file2)) {
                        // refreshNeeded is set only when deleteRecursively reports success.
                        settingsDialog.refreshNeeded = true;
                    }
                    if (!file2.exists()) {
                        Toast.makeText(settingsDialog.getContext(), TextUtil.toSpannedHtml(String.format(Locale.US, settingsDialog.getString(R.string.remove_addon_keep), file2.getAbsolutePath())), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(settingsDialog.getContext(), TextUtil.toSpannedHtml(String.format(Locale.US, settingsDialog.getString(R.string.remove_addon_remove), file2.getAbsolutePath())), Toast.LENGTH_LONG).show();
                    }
                }
                BibleList bibleList = BibleManager.INSTANCE.bibleList;
                ArrayList arrayList2 = bibleList.items;
                // built-in versions are never removed
                for (int size = arrayList2.size() - 1; size >= 0; size--) {
                    BibleTranslation bibleTranslation = (BibleTranslation) arrayList2.get(size);
                    String str = bibleTranslation.translationId;
                    // Only versions that have a directory, a non-empty id and an id matching the
                    // folder name (ignoring case) are removed. More than one match can be removed.
                    if (bibleTranslation.directory != null && !str.isEmpty() && !str.equalsIgnoreCase("tsukamoto") && !str.equalsIgnoreCase("krv") && file1.getName().equalsIgnoreCase(str)) {
                        arrayList2.remove(bibleTranslation);
                        // Each testament reader gets onInit only when present, since either may be
                        // null.
                        BookReader t = bibleTranslation.oldTestament;
                        if (t != null) {
                            t.onInit();
                        }
                        BookReader bookReader = bibleTranslation.newTestament;
                        if (bookReader != null) {
                            bookReader.onInit();
                        }
                        Logger.log(bibleList, "removeVersion: " + file1.getName() + " " + arrayList2.size());
                    }
                }
                settingsDialog.refreshSettings();
                return;
            case 5:
                NumberPickerDialog numberPickerDialog = (NumberPickerDialog) ownerObj;
                numberPickerDialog.getClass();
                int value = ((NumberPicker) dataObj).getValue();
                // The picker value is passed as both the old and the new value, and no picker view
                // is passed.
                numberPickerDialog.valueListener.onValueChange(null, value, value);
                return;
            case 6:
                app.dictionary.DictionaryListFragment dictionaryFragment = (app.dictionary.DictionaryListFragment) ownerObj;
                DictionaryManager dictionaryManager = dictionaryFragment.manager;
                // A dictionary not found in the manager's list goes straight to the failure toast.
                int index = dictionaryManager.indexOf((Dictionary) dataObj);
                if (index >= 0) {
                    ArrayList dictionaries = dictionaryManager.dictionaries;
                    File file3 = ((Dictionary) dictionaries.get(index)).file;
                    String message;
                    if (file3 == null) {
                        message = "Couldn't delete the dictionary. null";
                    } else {
                        // A file that is already missing counts as deleted, so the entry is still
                        // removed.
                        if (!file3.exists() || file3.delete()) {
                            dictionaries.remove(index);
                            Toast.makeText(dictionaryFragment.getActivity(), dictionaryFragment.getString(R.string.dictionary_deleted), Toast.LENGTH_SHORT).show();
                            // The selection is reset to -1 before the view is refreshed.
                            dictionaryFragment.selectDictionary(-1);
                            dictionaryFragment.refresh();
                            return;
                        }
                        message = "Couldn't delete the dictionary. " + file3.getAbsolutePath();
                    }
                    // Both failure causes, a null file and a failed delete, are logged before the
                    // shared failure toast.
                    Logger.log(dictionaryManager, message);
                }
                Toast.makeText(dictionaryFragment.getActivity(), dictionaryFragment.getString(R.string.dictionary_delete_fail), Toast.LENGTH_SHORT).show();
                return;
            case 7:
                BibleReaderFragment bibleReaderFragment = (BibleReaderFragment) ownerObj;
                bibleReaderFragment.ttsLocaleView.setText((CharSequence) ((ArrayList) dataObj).get(which));
                bibleReaderFragment.selectSupportedLocale();
                dialog.dismiss();
                return;
            default:
                ReadingPlanFragment readingPlanFragment = (ReadingPlanFragment) ownerObj;
                // null is passed as the second argument of setDateText, and the range is
                // recomputed right after.
                readingPlanFragment.setDateText((TextView) dataObj, null);
                readingPlanFragment.updateRange();
                return;
        }
    }
}
