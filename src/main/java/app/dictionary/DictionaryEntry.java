/*
 * One replacement rule; toLine writes the replacement, a tab, then the source text.
 */
package app.dictionary;

public class DictionaryEntry {
    public final String from;
    public String to;

    public DictionaryEntry(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String toLine() {
        return this.to + "\t" + this.from;
    }
}
