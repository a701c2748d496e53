package com.priretec.bible;

/**
 * Has no members, and the private constructor blocks creating instances.
 */
public final class R$style {
    private R$style() { }

}
