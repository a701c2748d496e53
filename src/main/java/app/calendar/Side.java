/*
 * Pairs each side with a fixed int code, 0 or 2.
 */
package app.calendar;

public enum Side {
    LEFT(0),
    RIGHT(2);

    public final int value;

    Side(int i) {
        this.value = i;
    }
}
