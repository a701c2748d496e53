/*
 * "\r\n" goes first so a Windows break becomes one <br>; a lone "\r" stays.
 */
package util;

/**
 * Module definitions as HTML: line breaks become &lt;br&gt;.
 */
public final class CommonUtils {
    public static String toHtml(String definition) {
        return definition.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
