/*
 * Appends the number to the prefix: (12, "v") gives "v12".
 */
package app.util;

public final class StringHelper {
    public static String concat(int n, String prefix) { return prefix + n; }
}
