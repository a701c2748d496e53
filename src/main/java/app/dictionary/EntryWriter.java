/*
 * Appends one dictionary entry's text to a shared builder, so callers can choose the output
 * format.
 */
package app.dictionary;

public interface EntryWriter {

    void write(final StringBuilder builder, final DictionaryEntry item);

}
