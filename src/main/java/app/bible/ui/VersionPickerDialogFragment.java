/*
 * Dialog that lists the verses passed in its arguments, shown against a set of chosen Bible
 * versions, with a toolbar menu and a close button. The chosen versions are kept in activity
 * preferences under selectedVersions2 as one tab-joined string. onResume reloads them into
 * selectedVersions, and onPause saves that list. setupViews builds a SearchResultAdapter from the
 * "verses" argument and the main translation. If "versionNames" is given, a de-duplicated copy of
 * it goes to the adapter in place of the field, so the saved list is not affected. setupViews is
 * called from both onCreateDialog and onViewCreated.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.SearchResultAdapter;
import app.ime.DispatchingCallback;
import app.util.TextUtil;
import com.priretec.book.VerseRef;
import com.priretec.module.ActionClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import android.content.Context;

public class VersionPickerDialogFragment extends DialogFragment {
    public final BibleManager bibleManager = BibleManager.INSTANCE;
    /**
     * Cleared and reloaded from preferences on every resume, and written back on every pause.
     */
    public final ArrayList selectedVersions = new ArrayList();
    public ListView verseList;

    public final void setupViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle((int)R.string.SelectVersions_text);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.inflateMenu(R.menu.reader);
        toolbar.setNavigationOnClickListener(new ActionClickListener(11, this));
        toolbar.setOnMenuItemClickListener(new DispatchingCallback(23, this));
        // The arguments must be non-null and hold a VerseRef[] under "verses"; a missing array
        // makes Arrays.asList throw.
        VerseRef[] verses = (VerseRef[]) getArguments().getSerializable("verses");
        SearchResultAdapter resultAdapter = new SearchResultAdapter(getContext(), Arrays.asList(verses));
        BibleList bibleList = bibleManager.bibleList;
        resultAdapter.translation = bibleList.getItem(bibleList.mainIndex);
        String[] versionNames = getArguments().getStringArray("versionNames");
        ArrayList selectedVersions = this.selectedVersions;

        // Duplicates are dropped in first-seen order. For example, {"A","B","A"} gives [A, B].
        // Only the local variable is replaced, not the field.
        if (versionNames != null) {
            selectedVersions = new ArrayList();

            for(String ns : versionNames) {
                if (!selectedVersions.contains(ns)) {
                    selectedVersions.add(ns);
                }
            }
        }

        resultAdapter.noteKeys = selectedVersions;
        resultAdapter.ignoreAccents = getArguments().getBoolean("ruby", false);
        resultAdapter.highlightColor = "#999999";
        this.verseList = view.findViewById(R.id.list);
        this.verseList.setAdapter(resultAdapter);
        this.verseList.setOnItemClickListener(new ItemClickDispatcher(3, this));
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle has to run in onCreate, before the dialog is built. 0 is STYLE_NORMAL.
        setStyle(0, android.R.style.Theme_Dialog);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.verse_picker_dialog, null);
        setupViews(view);
        AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onPause() {
        super.onPause();
        SharedPreferences.Editor edit = requireActivity().getPreferences(Context.MODE_PRIVATE).edit();
        // onResume reads this back by splitting on tabs, so a version name containing a tab would
        // come back as two entries.
        edit.putString("selectedVersions2", TextUtil.joinWithTabs(this.selectedVersions));
        edit.apply();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onResume() {
        super.onResume();
        String string = requireActivity().getPreferences(Context.MODE_PRIVATE).getString("selectedVersions2", "");
        ArrayList arrayList = this.selectedVersions;
        arrayList.clear();
        // The check matters because "".split("\t") returns one empty string, which would otherwise
        // be added as a version.
        if (!string.isEmpty()) {
            Collections.addAll(arrayList, string.split("\t"));
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews(view);
    }
}
