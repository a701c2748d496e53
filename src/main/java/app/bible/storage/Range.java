/*
 * Immutable value pair; both ints are set once in the constructor.
 */
package app.bible.storage;

// Offset and length of a verse's text in a book's text entry.
public final class Range {
    public final int offset;
    public final int length;

    public Range(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
