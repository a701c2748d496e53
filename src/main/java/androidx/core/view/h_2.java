package androidx.core.view;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryWriter;

// App entry writers R8 merged into one class; kind 13 writes a match as ruby ｜base《reading》.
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
                builder.append('｜').append(entry.from).append('《').append(entry.to).append('》');
                break;
        }
    }
}
