/*
 * Holds a text with start and end offsets, both initially zero.
 */
package app.dictionary;

public final class Segment {
    public int end = 0;
    public int start = 0;
    public final String text;

    public Segment(String text) {
        this.text = text;
    }
}
