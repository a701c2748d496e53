/*
 * Rejects a whole text insertion when it holds any path-reserved character or is longer than 120
 * characters, by returning an empty replacement; returning null lets Android keep the insertion
 * unchanged.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class FileNameFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean hasForbiddenChar = false;
        for (int index = 0; index < source.length(); index++) {
            if ("\\/:?*\"<>|".indexOf(source.charAt(index)) >= 0) {
                hasForbiddenChar = true;
                break;
            }
        }
        return source.length() > 120 || hasForbiddenChar ? "" : null;
    }
}
