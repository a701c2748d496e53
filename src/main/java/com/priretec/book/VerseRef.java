/*
 * Identifies a verse by book id, chapter index and verse index, with optional verse text and a
 * note, and can be serialized. Field initializers run before either constructor body, so note
 * always starts out empty. getText returns an empty string in place of a null text.
 */
package com.priretec.book;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the verse reference.
 */
public final class VerseRef implements Serializable {

    public VerseRef(int bookId, int chapterIndex, int verseIndex, String text) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.verseIndex = verseIndex;
        this.text = text;
    }

    /**
     * Reads only the three indices, so text stays null and note stays empty. getInt throws
     * JSONException when a key is missing or its value is not a number.
     */
    public VerseRef(JSONObject jsonObject) throws JSONException {
        bookId = jsonObject.getInt("bookId");
        chapterIndex = jsonObject.getInt("chapterIndex");
        verseIndex = jsonObject.getInt("verseIndex");
    }

    public String note = "";
    public int bookId;
    public int chapterIndex;
    public int verseIndex;
    public String text;/*nullable*/

    public final String getText() {
        return text == null ? "" : text;
    }

}
