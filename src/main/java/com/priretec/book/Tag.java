/*
 * A plain mutable tag record; the int id passed in widens into the long field.
 */
package com.priretec.book;

// A bookmark tag: id (1-based), name and colour.
public final class Tag {
    public long id;
    public String name;
    public int color;

    public Tag(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }
}
