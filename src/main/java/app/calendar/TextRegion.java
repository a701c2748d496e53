/*
 * Mutable piece of text with its bounds and two flags; toString returns the text, possibly null.
 */
package app.calendar;

import android.graphics.RectF;

public final class TextRegion {
    public RectF bounds;
    public boolean marked;
    public boolean selected;
    public String text;

    @Override
    public final String toString() {
        return this.text;
    }
}
