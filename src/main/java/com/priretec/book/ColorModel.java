/*
 * A colour entry whose name and CSS class are fixed at construction; only the colour can change,
 * and the name has no getter.
 */
package com.priretec.book;

/** One named colour of a theme; cssClassName is null for text, background and highlight. */
public final class ColorModel {
    private String name;
    private int color;
    private String cssClassName;

    public ColorModel(String name, int color, String cssClassName) {
        this.name = name;
        this.color = color;
        this.cssClassName = cssClassName;
    }

    public int getColor() {
        return color;
    }

    /**
     * Changes only this entry's colour; name and cssClassName keep their constructed values.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public String getCssClassName() {
        return cssClassName;
    }
}
