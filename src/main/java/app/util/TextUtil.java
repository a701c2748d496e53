/*
 * Text helpers for HTML parsing, kana and ASCII case folding, name splitting, colour formatting
 * and tab joining. splitNames uses normalizeString, which uses normalizeChar, so changing the kana
 * or case mapping changes how split names compare.
 */
package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class TextUtil {
    public static final HashMap sCache = new HashMap();

    /**
     * The flags overload of Html.fromHtml exists only from Android N, so older versions use the
     * single-argument form; null input gives null.
     */
    public static Spanned toSpannedHtml(String html) {
        if (html == null) {
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return HtmlUtils.fromHtml(html);
            } else {
                return Html.fromHtml(html);
            }
        }
    }
    public static String normalizeString(String text) {
        char[] chars = new char[text.length()];

        for(int index = 0; index < text.length(); ++index) {
            chars[index] = normalizeChar(text.charAt(index));
        }

        return String.valueOf(chars);
    }
    // Katakana becomes hiragana, ASCII letters become lower case
    public static char normalizeChar(char letter) {
        // 12449 to 12531 is U+30A1 to U+30F3; subtracting 96 moves each into U+3041 to U+3093, the
        // range isHiragana tests, so 'ア' becomes 'あ'.
        if (letter >= 12449 && letter <= 12531) {
            letter = (char)(letter - 96);
        } else if (isAsciiLetter(letter)) {
            letter = Character.toLowerCase(letter);
        }

        return letter;
    }
    public static boolean isHiragana(char character) {
        return (character >= '\u3041') && (character <= '\u3093');
    }
    public static boolean isKatakana(char character) {
        return (character >= '\u30A1') && (character <= '\u30F3');
    }
    // Hiragana becomes katakana; optionally drops ASCII characters
    public static String normalizeKana(String zen, boolean removeSpaces) {
        StringBuilder kana = new StringBuilder(zen);

        for(int count = 0; count < kana.length(); ++count) {
            char current = kana.charAt(count);
            if (isHiragana(current)) {
                current += 96;
                kana.setCharAt(count, current);
            } else if (removeSpaces && current < 128) {
                kana.deleteCharAt(count);
                --count;
            }
        }

        return kana.toString();
    }
    public static boolean isAsciiLetter(char letter) {
        return letter >= 97 && letter <= 122 || letter >= 65 && letter <= 90;
    }

    /**
     * Display names are compared in the default locale first; if they differ, equal ISO3 country
     * codes, when both are present, still count as a match. locale1 must not be null.
     */
    public static boolean isSameLanguage(Locale locale1, Locale locale2) {
        if (locale2 == null) {
            return false;
        }

        if (locale1.getDisplayLanguage().equals(locale2.getDisplayLanguage())) {
            return true;
        }
        if (!locale1.getISO3Country().isEmpty() && !locale2.getISO3Country().isEmpty()) {
            return locale1.getISO3Country().equals(locale2.getISO3Country());
        }
        return false;
    }
    /**
     * Splits on only the first separator found, tried in the order ampersand, full-width
     * ampersand, space, ideographic space. Example: "A & B" splits on "&", pieces are trimmed and
     * empty ones dropped, giving "a" and "b" unless skipNormalize is set.
     */
    public static ArrayList splitNames(String nameString, boolean skipNormalize) {
        String[] parts = new String[1];
        parts[0] = nameString;
        String[] separators = new String[]{"&", "＆", " ", "　"};

        for(String separator : separators) {
            if (nameString.contains(separator)) {
                parts = nameString.split(separator);
                break;
            }
        }

        ArrayList segments = new ArrayList();

        for(String name : parts) {
            name = name.trim();
            if (!name.isEmpty()) {
                if (!skipNormalize) {
                    name = normalizeString(name);
                }

                segments.add(name);
            }
        }

        return segments;
    }
    /**
     * Alpha is dropped: 0xFF336699 gives "#336699"; Locale.US keeps the digits ASCII.
     */
    public static String colorToHex(int color) {
        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;
        return String.format(Locale.US, "#%02X%02X%02X", red, green, blue);
    }

    /**
     * Tabs go only between items, so an empty list gives an empty string; a null item throws.
     */
    public static String joinWithTabs(ArrayList<?> arrayList) {
        StringBuilder builder = new StringBuilder();

        for(int i=0; i<arrayList.size(); i++) {
            builder.append(arrayList.get(i).toString());
            if (i != arrayList.size() - 1) {
                builder.append("\t");
            }
        }

        return builder.toString();
    }
}
