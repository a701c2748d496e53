/*
 * Orders dictionary entries by their from text, and the kind chosen at construction sets what the
 * second argument is. Kind 2 compares two entries. Kind 3 compares an entry with the start..end
 * slice of a segment's text. Every other kind makes the same segment comparison, ignoring case.
 */
package androidx.coordinatorlayout.widget;

import app.dictionary.DictionaryEntry;
import app.dictionary.Segment;

import java.util.Comparator;

// App comparator for dictionary entries: 2 entry by entry, 3 entry by text segment, 4 the same ignoring case.
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 2:
                return ((DictionaryEntry) a).from.compareTo(((DictionaryEntry) b).from);
            case 3: {
                // The first argument is always an entry and the second a segment, so a search key
                // must be passed second.
                Segment s = (Segment) b;
                return ((DictionaryEntry) a).from.compareTo(s.text.substring(s.start, s.end));
            }
            default: {
                Segment s = (Segment) b;
                return ((DictionaryEntry) a).from.compareToIgnoreCase(s.text.substring(s.start, s.end));
            }
        }
    }
}
