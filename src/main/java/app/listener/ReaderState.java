/*
 * Plain reader display settings. The effective font size falls back to minFontSize when fontSize
 * is zero or negative.
 */
package app.listener;

public final class ReaderState {

    public boolean rubyEnabled;
    public int fontSize;
    public String fontFamily;
    public int rubySpacing;
    public int lineSpacing;
    public int minFontSize;

    public final int getEffectiveFontSize() {
        return fontSize <= 0 ? minFontSize : fontSize;
    }
}
