/*
 * Serves as one callback object that can act as a toolbar menu listener, a LiveData observer, an
 * activity-result callback, a fragment-result listener and a progress listener, with the int kind
 * fixed at construction choosing the branch each method runs. Every switching method casts target,
 * and often the incoming value, to the class its branch expects, so a kind paired with the wrong
 * target type fails with ClassCastException at that cast. Kinds not listed in a method's cases
 * fall to its default branch, which assumes its own target type. onProgress does not look at kind
 * and always treats target as a FileImportTask.
 */
package app.ime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.InvalidBookIdException;

import com.priretec.bible.R;
import com.priretec.book.Book;
import com.priretec.book.VerseRef;
import com.priretec.dictionary.DictionaryManagerFragment;
import com.priretec.fragment.SearchFragment;
import com.priretec.module.AddonInstallDialog;
import com.priretec.module.BibleInstallTask;
import com.priretec.module.BibleModuleSearchFragment;
import com.priretec.module.FileImportTask;
import com.priretec.module.ListItemAdapter;
import com.priretec.module.ModuleDatabase;
import com.priretec.module.ModuleDialogFragment;

import java.io.File;
import java.util.ArrayList;

import app.bible.storage.ProgressListener;

import app.bible.ui.AudioDownloadDialog;
import app.bible.ui.AudioListAdapter;
import app.bible.ui.BibleImportTask;
import app.bible.ui.ButtonActionListener;
import app.bible.ui.CheckedStateListener;
import app.bible.ui.DocumentFragment;
import app.bible.ui.InstallDialogFragment;
import app.bible.ui.VersionDialogFragment;
import app.bible.ui.VersionPickerDialogFragment;

import app.util.Logger;

/**
 * Callback shared by several screens and library hooks; {@code kind} selects the behaviour
 * and {@code target} is the object it acts on.
 */
public final class DispatchingCallback implements Toolbar.OnMenuItemClickListener, Observer, ActivityResultCallback,
        FragmentResultListener, ProgressListener {
    /**
     * Selects the branch: the cases used are 1, 2, 3, 18, 19 and 23, and any other value runs the
     * default branch of whichever method is called.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, cast to a different class in each branch.
     */
    public final Object target;

    public DispatchingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Forwards only receivedCount and loopCount to the import task; bufferSize is dropped.
     */
    public final void onProgress(int receivedCount, int bufferSize, int loopCount) {
        FileImportTask.reportProgress((FileImportTask) this.target, receivedCount, loopCount);
    }

    /**
     * The request key is not read in any branch. bundle is read only by the default branch, which
     * throws NullPointerException if it is null.
     */
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Object obj = this.target;
        // Kind 18 expects an AudioDownloadDialog, kind 19 a VersionDialogFragment, and every other
        // kind a SearchFragment.
        switch (this.kind) {
            case 18:
                AudioDownloadDialog audioDownloadDialog = (AudioDownloadDialog) obj;
                ((AudioListAdapter) audioDownloadDialog.bookListView.getAdapter()).notifyDataSetChanged();
                // The flag is set after the list adapter is told to redraw, so the dialog records
                // that a fragment result arrived.
                audioDownloadDialog.hasResult = true;
                return;
            case 19:
                VersionDialogFragment versionDialogFragment = (VersionDialogFragment) obj;
                Context context = versionDialogFragment.getContext();
                // A null context means the fragment has no host, so the branch only logs and skips
                // the update and the save.
                if (context != null) {
                    versionDialogFragment.setCancelable(false);
                    BibleList bibleList = versionDialogFragment.bibleSource.getBibleList(versionDialogFragment.getContext());
                    TextView textView = versionDialogFragment.mainText;
                    CharSequence text = textView.getText();
                    // Each of the three text views is passed with its own current text, so the
                    // list is updated from the versions those views show before anything is saved.
                    VersionDialogFragment.setSelectedVersion(textView, bibleList, text.toString());
                    TextView textView2 = versionDialogFragment.mainSubText;
                    VersionDialogFragment.setSelectedVersion(textView2, bibleList, textView2.getText().toString());
                    TextView textView3 = versionDialogFragment.subText;
                    VersionDialogFragment.setSelectedVersion(textView3, bibleList, textView3.getText().toString());
                    // Saving comes after all three updates so the stored list includes each of
                    // them.
                    bibleList.save(context.getSharedPreferences("bible", Context.MODE_PRIVATE));
                    try {
                        // getDialog is cast to AlertDialog; any other dialog type raises
                        // ClassCastException, which is caught and printed so the call still
                        // returns normally.
                        AlertDialog alertDialog = (AlertDialog) versionDialogFragment.getDialog();
                        if (alertDialog != null) {
                            // The preferences are already saved at this point, so a failure
                            // here does not undo the save.
                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                            return;
                        }
                        return;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Logger.log(versionDialogFragment, "context is null!");
                return;
            default:
                SearchFragment searchFragment = (SearchFragment) obj;
                searchFragment.getClass();
                // Missing keys default to book 1 and to -1 for chapter and verse, and a negative
                // chapter or verse means the whole range.
                int bookId = bundle.getInt("book_id", 1);
                int chapterIndex = bundle.getInt("chapter_index", -1);
                int verseIndex = bundle.getInt("verse_index", -1);
                // The count, text colour and result list are reset before the list is rebuilt, so
                // results from an earlier search never mix with the new ones.
                searchFragment.totalCount = 0L;
                searchFragment.resultCountView.setTextColor(Color.WHITE);
                searchFragment.results.clear();
                // With a verse index only that one reference is added; otherwise references are
                // generated. For example, book_id 5 and chapter_index 2 with no verse, where
                // chapter 2 has 3 verses, add (5,2,0), (5,2,1) and (5,2,2).
                if (verseIndex < 0) {
                    BibleTranslation selectedBible = searchFragment.getSelectedBible();
                    try {
                        Book book = selectedBible.getBook(bookId);
                        if (chapterIndex < 0) {
                            // A negative chapter index expands to every verse of every chapter of
                            // the book, counting verses per chapter through the selected
                            // translation.
                            for (int chapter = 0; chapter < book.getChapterCount(); chapter++) {
                                int verseCount = selectedBible.getVerseCount(bookId, chapter);
                                for (int verse = 0; verse < verseCount; verse++) {
                                    searchFragment.results.add(new VerseRef(bookId, chapter, verse, ""));
                                }
                            }
                        } else {
                            int verseCount = selectedBible.getVerseCount(bookId, chapterIndex);
                            for (int verse = 0; verse < verseCount; verse++) {
                                searchFragment.results.add(new VerseRef(bookId, chapterIndex, verse, ""));
                            }
                        }
                    } catch (InvalidBookIdException e) {
                        // After the exception is printed, the list keeps whatever was added before
                        // it, and the search below still runs on that list.
                        e.printStackTrace();
                    }
                } else {
                    searchFragment.results.add(new VerseRef(bookId, chapterIndex, verseIndex, ""));
                }
                // The search runs on the rebuilt reference list, and the keyboard is hidden
                // afterwards.
                searchFragment.search(searchFragment.results);
                searchFragment.hideKeyboard();
                return;
        }
    }

    /**
     * Only result code Activity.RESULT_OK is acted on. A missing intent, URI or path ends the
     * call silently.
     */
    public final void onActivityResult(Object obj) {
        Object obj2 = this.target;
        // Kind 3 treats target as an AddonInstallDialog and starts a BibleInstallTask; every other
        // kind treats it as an InstallDialogFragment and starts a BibleImportTask. Apart from
        // that, both branches follow the same steps.
        switch (this.kind) {
            case 3:
                AddonInstallDialog addonInstallDialog = (AddonInstallDialog) obj2;
                ActivityResult activityResult = (ActivityResult) obj;
                addonInstallDialog.getClass();
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri data = intent.getData();
                        // A URI with no path cannot become a File, so the call returns without
                        // starting a task.
                        if (data == null || data.getPath() == null) {
                            return;
                        }
                        // The picked file is passed by its URI path, and the task is started with
                        // no arguments.
                        new BibleInstallTask(addonInstallDialog, new File(data.getPath())).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                return;
            default:
                ActivityResult activityResult2 = (ActivityResult) obj;
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) obj2;
                installDialogFragment.getClass();
                if (activityResult2.getResultCode() == Activity.RESULT_OK) {
                    Intent intent2 = activityResult2.getData();
                    if (intent2 != null) {
                        Uri data2 = intent2.getData();
                        if (data2 == null || data2.getPath() == null) {
                            return;
                        }
                        // Same steps as the kind 3 branch, but with the import task bound to the
                        // install dialog fragment.
                        new BibleImportTask(installDialogFragment, new File(data2.getPath())).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public final void onChanged(Object obj) {
        Object obj2 = this.target;
        // Kind 2 refreshes the module screen's spinner; every other kind treats target as the
        // document fragment from the bible UI package.
        switch (this.kind) {
            case 2:
                ModuleDatabase moduleDatabase = (ModuleDatabase) obj;
                com.priretec.module.DocumentFragment moduleDocument = (com.priretec.module.DocumentFragment) obj2;
                moduleDocument.getClass();
                // A new adapter is built on each change and replaces the spinner's previous
                // adapter, with the module dropdown layout set before it is attached.
                ArrayAdapter adapter = new ListItemAdapter(moduleDocument, moduleDocument.requireContext());
                adapter.setDropDownViewResource(R.layout.module_spinner_dropdown);
                moduleDocument.spinner.setAdapter(adapter);
                return;
            default:
                String str = (String) obj;
                DocumentFragment documentFragment = (DocumentFragment) obj2;
                // The HTML is read back from the view model's URL data, not from the observed
                // value; a null value leaves the view unchanged.
                if (documentFragment.viewModel.urlData.getValue() != null) {
                    documentFragment.documentView.setHtml((String) documentFragment.viewModel.urlData.getValue());
                    return;
                }
                return;
        }
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Kind 1 opens the module dialog, kind 23 opens the translation picker, and every other
        // kind hands the item to the dictionary manager fragment.
        switch (this.kind) {
            case 1:
                BibleModuleSearchFragment bibleModuleSearchFragment = (BibleModuleSearchFragment) this.target;
                bibleModuleSearchFragment.getClass();
                // Returning false for any other item id reports the click as not handled.
                if (menuItem.getItemId() != R.id.action_modules) {
                    return false;
                }
                Bundle bundle = new Bundle();
                ModuleDialogFragment moduleDialogFragment = new ModuleDialogFragment();
                moduleDialogFragment.setArguments(bundle);
                // The dialog is shown with an empty argument bundle in the fragment's child
                // fragment manager, under the tag "dialog".
                moduleDialogFragment.show(bibleModuleSearchFragment.getChildFragmentManager(), "dialog");
                return true;
            case 23:
                VersionPickerDialogFragment versionPickerDialogFragment = (VersionPickerDialogFragment) this.target;
                Context context = versionPickerDialogFragment.requireContext();
                ArrayList selected = versionPickerDialogFragment.selectedVersions;
                ListView listView = versionPickerDialogFragment.verseList;
                ArrayList translations = BibleManager.INSTANCE.getBibleList(context).items;
                ArrayList names = new ArrayList();
                for (BibleTranslation bibleTranslation : (ArrayList<BibleTranslation>) translations) {
                    // Only translations reporting themselves available are offered, listed by
                    // their translation name.
                    if (bibleTranslation.isAvailable()) {
                        names.add(BibleTranslation.translationName(bibleTranslation.translationId));
                    }
                }
                // With no available translations no dialog opens, but the click is still reported
                // as handled.
                if (!names.isEmpty()) {
                    CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
                    int length = items.length;
                    boolean[] checked = new boolean[length];
                    // Each selected name marks every item with an equal name. For example, items
                    // A, B and C with A and C selected give checked values true, false and true.
                    for (int i = 0; i < selected.size(); i++) {
                        String name = (String) selected.get(i);
                        for (int j = 0; j < length; j++) {
                            if (name.equals(items[j].toString())) {
                                checked[j] = true;
                            }
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.choose_translations);
                    // The same checked array is passed to the multi-choice listener and to the OK
                    // listener, together with the selected list, the items and the list view.
                    builder.setMultiChoiceItems(items, checked, new CheckedStateListener(checked, 0));
                    // Cancel has no listener, so it only closes the dialog.
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(android.R.string.ok, new ButtonActionListener(selected, checked, items, listView, 0));
                    builder.create().show();
                }
                return true;
            default:
                // The dictionary manager fragment's own handler decides the result.
                return ((DictionaryManagerFragment) this.target).onMenuItemClick(menuItem);
        }
    }
}
