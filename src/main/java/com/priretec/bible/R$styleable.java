package com.priretec.bible;

public final class R$styleable {
    private R$styleable() { }

    /**
     * BibleItemView reads these entries by position 0, 1 and 2, so their order matters.
     */
    public static final int[] bibleItemAttrs = { 2130903042, 2130904208, 2130904409 };
    public static final int[] extraAttrs = { 2130903224, 2130903225, 2130904373 };

}
