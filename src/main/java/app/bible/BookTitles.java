/*
 * Maps book numbers to localized titles through string resources named book_title plus the
 * two-digit number, so book 7 looks up book_title07.
 */
package app.bible;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

import app.util.Logger;

public abstract class BookTitles {
    public static ArrayList bookTitles = new ArrayList();

    /**
     * A missing resource is logged and the key itself is returned as the title.
     */
    public static String getBookTitle(Context context, int bookId) {
        Resources resources = context.getResources();
        String key = String.format(Locale.US, "book_title%02d", bookId);
        int id = resources.getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            Logger.logWithTag(BookListAdapter.class.getSimpleName(), "resource not found: " + key);
            return key;
        }
        return resources.getString(id);
    }

    /**
     * Reuses the cached list when it already contains the current first title; otherwise it builds
     * all 66 titles and replaces the cache. Unlike getBookTitle there is no fallback here, so a
     * missing resource makes getString throw.
     */
    public static ArrayList loadBookTitles(Context context) {
        ArrayList titles = new ArrayList();
        for (int i = 1; i <= 66; i++) {
            int id = context.getResources().getIdentifier(String.format(Locale.US, "book_title%02d", i), "string", context.getPackageName());
            String title = context.getResources().getString(id);
            if (i == 1 && bookTitles.contains(title)) {
                return bookTitles;
            }
            titles.add(title);
        }
        bookTitles = titles;
        return titles;
    }
}
