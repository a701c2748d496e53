package androidx.core.view;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryWriter;
import app.dictionary.RubyDictionary;

// App entry writers R8 merged into one class; kind 13 writes a match as ruby ｜base《reading》 (RubyDictionary.splitRuby).
public final class h_2 implements EntryWriter {
    public final int kind;

    public h_2(int kind) {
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
