/*
 * Adds an enabled flag, written as a third tab field, "1" or "0", after replacement and pattern.
 */
package app.dictionary;

public final class RegexEntry extends DictionaryEntry {
    public boolean enabled;
    public boolean isNew;

    @Override // app.dictionary.DictionaryEntry
    public final String toLine() {
        return this.to + "\t" + this.from + "\t" + (this.enabled ? "1" : "0");
    }

    public RegexEntry(String from, String to) {
        super(from, to);
    }
}
