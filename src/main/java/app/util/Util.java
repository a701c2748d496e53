/*
 * Appends n to prefix, so (2, "p") gives "p2".
 */
package app.util;

public final class Util {
    public static String appendNumber(int n, String prefix) { return prefix + n; }
}
