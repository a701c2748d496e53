/*
 * Callbacks for an entry at a position being changed or removed.
 */
package app.dictionary;

public interface EntryListener {
    boolean onEntryChanged(int i, DictionaryEntry dictionaryEntry);

    void onEntryRemoved(int i);
}
