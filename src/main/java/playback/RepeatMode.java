/*
 * Turns the 1-based mode ints into 0-based ordinals, e.g. repeat book 3 becomes 2.
 */
package playback;

/**
 * Repeat modes of the player as ints: 1 normal, 2 repeat chapter, 3 repeat book.
 */
public final class RepeatMode {
    public static int ordinal(int mode) {
        return mode - 1;
    }

    public static boolean isMode(int mode, int value) {
        return mode == value;
    }
}
