/*
 * Edits the entries of one dictionary chosen by the dictionaryIndex argument: the list shows its
 * entries, tapping one copies its word and reading into the two fields, and the add and convert
 * buttons act through EditorClickListener. updateButtons runs on every text change through
 * textWatcher, enabling add only for a new word or a changed reading and showing the convert
 * button when the reading starts with kana. The dictionary is saved on each pause, and the
 * text-to-speech manager lives from attach to detach, taking the dictionary's locale when one is
 * set. showCandidates fills the word field's suggestions from the candidateText argument.
 */
package app.dictionary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import app.bible.ui.BibleListAdapter;
import app.listener.ForwardingDataSetObserver;
import app.common.HtmlHelper;
import app.util.Logger;
import app.util.TextUtil;
import app.view.ClearListener;

import com.priretec.R;
import com.priretec.module.ListItemAdapter;
import com.priretec.widget.ClearableEditText;

import speech.TtsManager;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class WordEditFragment extends ListFragment {

    /**
     * Wraps the edited dictionary in its source field; it stays null until onViewCreated finds
     * arguments and a view, and updateButtons and onPause check it first.
     */
    public BibleListAdapter adapter;

    public Button addButton;

    public final ClearListener clearListener = new ClearListener(24, this);

    public Button convertButton;

    public ClearableEditText readingField;

    public final SearchTextWatcher textWatcher = new SearchTextWatcher(this, 0);

    public final TtsManager ttsManager = new TtsManager();

    public ClearableEditText wordField;

    @Override
    public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
        v.setSelected(true);

        // Positions index entries directly, so the list rows must follow entries order.
        final DictionaryEntry entry = ((Dictionary)adapter.source).entries.get(position);

        wordField.setText(entry.from);
        readingField.setText(entry.to);
    }

    /**
     * Builds word suggestions from text: each non-skipped character alone, and each run of ASCII
     * letters both as typed and lower-cased. For example "Abc" followed by a kanji gives "Abc",
     * "abc" and then the kanji.
     */
    public final void showCandidates(final String text) {
        if (wordField == null || text == null) {
            return;
        }

        final ArrayList<String> candidates = new ArrayList<String>();
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);

            // Skips kana, every code up to 32 and a fixed set of other codes, so none of them
            // become candidates.
            if (TextUtil.isHiragana(c) || TextUtil.isKatakana(c) || c == 12288 || c <= 32 || c == 12289 || c == 12290 || c == 63 || c == 46 || c == 44 || c == 59) {
                continue;
            }
            // a run of ASCII letters becomes one candidate, also in lower case
            if (TextUtil.isAsciiLetter(c)) {
                for (int j = i + 1; j <= text.length(); ++j) {
                    if (j == text.length() || !TextUtil.isAsciiLetter(text.charAt(j))) {
                        candidates.add(text.substring(i, j));
                        candidates.add(text.substring(i, j).toLowerCase());

                        // Setting i to j - 1 lets the loop's ++i resume at j, the first character
                        // after the run.
                        i = j - 1;
                        break;
                    }
                }
                // Skips the single-character add, so a letter run is not also listed letter by
                // letter.
                continue;
            }
            candidates.add(String.valueOf(c));
        }

        if (candidates.isEmpty()) {
            wordField.setAdapter(null);
        } else {
            // LinkedHashSet drops duplicates but keeps first-seen order, for example a lower-case
            // run listed twice becomes one item.
            final ArrayList<String> candidates2 = new ArrayList<>(new LinkedHashSet<>(candidates));

            final ListItemAdapter adapter = new ListItemAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
            adapter.data = candidates2;
            final ArrayList<String> candidates3 = new ArrayList<>();
            // Only indexes 0, 3, 6 and so on are listed at first, while listView keeps the full
            // list. For example, 5 candidates show items 0 and 3.
            for (int i = 0; i < candidates2.size(); ++i) {
                if (i % 3 == 0) {
                    candidates3.add(candidates2.get(i));
                }
            }
            adapter.addAll(candidates3);
            // The adapter is tied to the field it fills.
            adapter.owner = wordField;

            wordField.setAdapter(adapter);
        }
    }

    public final void updateButtons() {
        if (wordField == null || readingField == null || addButton == null) {
            return;
        } else if (adapter == null) {
            return;
        }

        final String word = wordField.getText().toString();
        final String reading = readingField.getText().toString();

        // Add is enabled only for a non-empty word, then possibly disabled again below.
        addButton.setEnabled(!word.isEmpty());
        addButton.setText(R.string.btn_register);

        if (!word.isEmpty()) {
            final int index = ((Dictionary)adapter.source).find(word);
            if (index != -1) {
                // An equal reading would change nothing, so add is disabled, though its label
                // still switches to update.
                if (((Dictionary)adapter.source).entries.get(index).to.equals(reading)) {
                    addButton.setEnabled(false);
                }
                addButton.setText(R.string.btn_update);
            }
        }

        // 0 is not kana, so an empty reading hides the convert button.
        final char c = reading.isEmpty()? 0: reading.charAt(0);

        // The label names the other script: a hiragana reading offers katakana and a katakana
        // reading offers hiragana.
        if (TextUtil.isHiragana(c)) {
            convertButton.setVisibility(View.VISIBLE);
            convertButton.setText("カタカナ");
            convertButton.setEnabled(true);
        } else if (TextUtil.isKatakana(c)) {
            convertButton.setVisibility(View.VISIBLE);
            convertButton.setText("ひらがな");
            convertButton.setEnabled(true);
        } else {
            convertButton.setVisibility(View.INVISIBLE);
            convertButton.setEnabled(false);
        }
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        // Initialised on attach and released on detach, so the manager lives as long as the
        // attachment.
        ttsManager.initialize(context);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_word_edit, menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dictionary_entry, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        ttsManager.release();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Saves on every pause even with no changes; a failure, including a dictionary without a
        // file, is logged and shown as a toast.
        if (adapter != null) {
            try {
                ((Dictionary)adapter.source).save();

                // The keyboard is hidden only after a successful save.
                HtmlHelper.hideKeyboard(requireContext(), requireView());
            } catch (final IOException e) {
                Logger.error(this, e.toString());

                Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wordField = (ClearableEditText)view.findViewById(R.id.word_edit);
        readingField = (ClearableEditText)view.findViewById(R.id.reading_edit);

        // Both fields share one watcher, so typing in either runs updateButtons.
        wordField.addTextChangedListener(textWatcher);
        wordField.setListener(clearListener);
        readingField.addTextChangedListener(textWatcher);
        readingField.setListener(clearListener);

        addButton = (Button)view.findViewById(R.id.btn_add);
        // Stays disabled until updateButtons sees a word.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new EditorClickListener(this, 0));

        convertButton = (Button)view.findViewById(R.id.btn_convert);
        convertButton.setVisibility(View.INVISIBLE);
        convertButton.setOnClickListener(new EditorClickListener(this, 1));

        final Bundle args = getArguments();
        if (args != null) {
            // Without dictionaryIndex the first dictionary is used.
            final Dictionary dc = (Dictionary)DictionaryManager.INSTANCE.dictionaries.get(args.getInt("dictionaryIndex", 0));

            final View v = getView();
            if (v != null) {
                try {
                    if (dc.locale != null) {
                        // An InvalidParameterException here is only logged, and editing continues
                        // without that language.
                        ttsManager.setLanguage(dc.locale);
                    }
                } catch (final InvalidParameterException e) {
                    Logger.error(this, e.toString());
                }

                adapter = new BibleListAdapter(v.getContext(), dc);
                adapter.registerDataSetObserver(new ForwardingDataSetObserver(5, this));
                setListAdapter(adapter);

                // Run once here because the fields start empty and no text change has fired yet.
                updateButtons();
            }

            // Runs even when no view was found; a missing candidateText leaves the field's adapter
            // unchanged.
            showCandidates(args.getString("candidateText"));
        }

        // A threshold of 1 shows suggestions after the first typed character.
        wordField.setThreshold(1);
        wordField.setOnFocusChangeListener(new com.google.android.material.datepicker.FieldFocusListener(2, this));
        wordField.setOnClickListener(new EditorClickListener(this, 2));
    }
}
