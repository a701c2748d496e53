package com.priretec.bible;

/**
 * Has no members, and the private constructor blocks creating instances.
 */
public final class R$drawable {
    private R$drawable() { }

}
