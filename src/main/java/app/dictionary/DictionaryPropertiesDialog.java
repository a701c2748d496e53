/*
 * Builds the dialog that creates a dictionary or edits its properties: name, regex flag, case flag
 * and locale, all prefilled from the fragment arguments. The locale spinner lists an undecided
 * entry first and then the locales the text-to-speech manager supports, so spinner position i + 1
 * matches locales index i. The OK button gets no listener here; show-time handling goes to
 * DialogShowListener and cancel goes to DialogActionListener.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import app.listener.DialogActionListener;
import app.util.FileNameFilter;
import app.util.TextUtil;

import com.priretec.R;
import com.priretec.module.DialogShowListener;

import speech.TtsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DictionaryPropertiesDialog extends DialogFragment {

    public CheckBox caseCheckBox;

    public boolean modeEnabled = true;

    public EditText nameField;

    public DictionaryListFragment listener;

    public ArrayList<Locale> locales;

    public Spinner localeSpinner;

    public CheckBox regexCheckBox;

    @Override
    public final Dialog onCreateDialog(final Bundle state) {
        // Falls back to the parent fragment only when it is a DictionaryListFragment; otherwise
        // listener stays null.
        if (listener == null) {
            if (getParentFragment() instanceof DictionaryListFragment) {
                listener = (DictionaryListFragment)getParentFragment();
            }
        }

        final LayoutInflater inflater = requireActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.layout_dictionary_properties, null);

        regexCheckBox = (CheckBox)view.findViewById(R.id.regex_check);
        caseCheckBox = (CheckBox)view.findViewById(R.id.case_check);
        localeSpinner = (Spinner)view.findViewById(R.id.locale_spin);

        nameField = (EditText)view.findViewById(R.id.file_name_edit);
        // Input filters also apply to setText, so the prefilled name below passes through this
        // filter too.
        nameField.setFilters(new InputFilter[] {
            new FileNameFilter()
        });
        nameField.setOnFocusChangeListener(new com.google.android.material.datepicker.FieldFocusListener(1, this));

        final Bundle args = getArguments();
        // Arguments must be present; mode true means creating, which also decides the title and
        // whether the regex box can be changed.
        modeEnabled = args.getBoolean("mode", modeEnabled);
        regexCheckBox.setEnabled(modeEnabled);
        regexCheckBox.setChecked(args.getBoolean("regex", false));
        caseCheckBox.setChecked(args.getBoolean("caseSensitive", false));
        nameField.setText(args.getString("name", ""));
        final Locale currentLocale = (Locale)args.getSerializable("locale");
        // Locales are matched by their toString text, for example "ja_JP", and a null locale gives
        // an empty string.
        final String currentLang = currentLocale != null? currentLocale.toString(): "";

        // 0 selects the undecided entry, kept when no locale matches.
        int index = 0;
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.language_undecided));
        locales = new ArrayList<>(Arrays.asList(TtsManager.getSupportedLocales()));
        for (int i = 0; i < locales.size(); ++i) {
            final Locale lc = locales.get(i);

            adapter.add(lc.getDisplayName());
            // The match ignores case, and since the loop does not stop, the last matching locale
            // wins.
            if (lc.toString().equalsIgnoreCase(currentLang)) {
                index = i + 1;
            }
        }

        // no exact match: fall back to a locale of the same language
        if (index == 0 && currentLocale != null) {
            // The first locale with the same language wins, for example the first Japanese locale
            // listed when no exact one matches.
            for (int i = 0; i < locales.size(); ++i) {
                if (TextUtil.isSameLanguage(locales.get(i), currentLocale)) {
                    index = i + 1;
                    break;
                }
            }
        }

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        localeSpinner.setAdapter(adapter);
        localeSpinner.setSelection(index);

        // The OK button has a null listener here; the title depends on modeEnabled.
        final Dialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle(modeEnabled? R.string.dictionary_create: R.string.dictionary_properties).setPositiveButton(android.R.string.ok, null).setNegativeButton(
            android.R.string.cancel, new DialogActionListener(6, this)).create();

        dialog.setOnShowListener(new DialogShowListener(this, dialog, 3));

        return dialog;
    }
}
