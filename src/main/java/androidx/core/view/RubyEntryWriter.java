/*
 * Appends one dictionary entry to a builder by handing its from and to texts to
 * RubyDictionary.splitRuby. The kind is stored, but every value, 13 or any other, takes that same
 * path.
 */
package androidx.core.view;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryWriter;
import app.dictionary.RubyDictionary;

// Entry writer of the Bible texts; kind 13 writes a match as ruby ｜base《reading》 (RubyDictionary.splitRuby).
public final class RubyEntryWriter implements EntryWriter {
    public final int kind;

    public RubyEntryWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void write(StringBuilder builder, DictionaryEntry entry) {
        switch (kind) {
            case 13:
            default:
                RubyDictionary.splitRuby(builder, entry.from, entry.to);
                break;
        }
    }
}
