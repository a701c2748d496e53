/*
 * String concatenation helpers; each joins its arguments with +, so a null argument becomes the
 * text "null".
 */
package app.util;

// String joins in argument order; an int argument follows its prefix.
public final class PathUtils {
    public static String concat(String a, String b, String c) { return a + b + c; }

    public static String concat(String a, String b) { return a + b; }

    public static String join(String a, String b) { return a + b; }

    public static String combine(String a, String b) { return a + b; }

    /**
     * The number goes last even though it is the first argument: (3, "ch") gives "ch3".
     */
    public static String concat(int n, String prefix) { return prefix + n; }

    public static String join(int n, String prefix) { return prefix + n; }
}
