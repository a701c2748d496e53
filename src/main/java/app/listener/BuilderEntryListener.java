/*
 * Collects converted text in builder as entries are reported. A matched entry appends its to text,
 * or is written by writer when one is set. A position with no entry copies the original character
 * from text.
 */
package app.listener;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryListener;
import app.dictionary.EntryWriter;

// Builds the converted text: a match appends its entry, a miss the character at that position.
public final class BuilderEntryListener implements EntryListener {
    public EntryWriter writer;
    public StringBuilder builder;
    public String text;

    @Override
    public boolean onEntryChanged(int i, DictionaryEntry entry) {
        if (writer == null) {
            builder.append(entry.to);
        } else {
            writer.write(builder, entry);
        }
        return true;
    }

    @Override
    public void onEntryRemoved(int i) {
        // text must be the source string that the index i refers to.
        builder.append(text.charAt(i));
    }
}
