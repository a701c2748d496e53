/*
 * Handles the word editor's clicks, chosen by type: 0 adds or updates an entry from the word and
 * reading fields, 1 converts the reading field's text, and any other type opens the word field's
 * drop-down.
 */
package app.dictionary;

import android.view.View;

import app.bible.ui.BibleListAdapter;
import app.common.HtmlHelper;
import app.util.TextUtil;

import java.util.Collections;

public final class EditorClickListener implements View.OnClickListener {

    public final WordEditFragment owner;

    public final int type;

    public EditorClickListener(final WordEditFragment f, final int type) {
        super();

        this.type = type;

        owner = f;
    }

    @Override
    public final void onClick(final View v) {
        switch (type) {
        case 0: {
            final String key = owner.wordField.getText().toString();
            final BibleListAdapter adapter = owner.adapter;
            final String reading = owner.readingField.getText().toString();

            // tabs are not allowed in a word
            if (!key.isEmpty() && !key.contains("\t")) {
                // The adapter's source must be a Dictionary.
                final Dictionary dictionary = (Dictionary)adapter.source;
                final int index = dictionary.find(key);
                // An existing word has its reading replaced in place, so order is kept; a new
                // regex entry goes to the front unsorted, and any other new entry is inserted then
                // the list re-sorted so find keeps working.
                if (index >= 0) {
                    dictionary.entries.get(index).to = reading;
                    dictionary.modified = true;
                } else if (dictionary instanceof RegexDictionary) {
                    final RegexEntry entry = new RegexEntry(key, reading);
                    entry.isNew = true;
                    dictionary.insert(0, entry);
                } else {
                    dictionary.insert(0, new DictionaryEntry(key, reading));
                    Collections.sort(dictionary.entries, dictionary.comparator);
                }
                adapter.notifyDataSetChanged();
            }
            // Runs even when nothing was added; for an absent word find returns -1.
            owner.getListView().setSelectionFromTop(((Dictionary)owner.adapter.source).find(key), 0);

            HtmlHelper.hideKeyboard(owner.requireContext(), v);
            break;
        }
        case 1: {
            final String text = owner.readingField.getText().toString();

            if (!text.isEmpty()) {
                final char c = text.charAt(0);
                if (TextUtil.isHiragana(c)) {
                    owner.readingField.setText(TextUtil.normalizeKana(text, false));
                } else if (TextUtil.isKatakana(c)) {
                    // katakana to hiragana
                    final StringBuilder build = new StringBuilder(text);
                    // Only the katakana characters are shifted; other characters are kept as they
                    // are.
                    for (int i = 0; i < build.length(); ++i) {
                        final char code = build.charAt(i);
                        if (TextUtil.isKatakana(code)) {
                            // The blocks are 96 code points apart, for example U+30AB becomes
                            // U+304B.
                            build.setCharAt(i, (char)(code - 96));
                        }
                    }
                    owner.readingField.setText(build.toString());
                } else if (c >= 65 && c <= 90) {
                    owner.readingField.setText(text.toLowerCase());
                }
            }
            break;
        }
        default:
            owner.wordField.showDropDown();
        }
    }
}
