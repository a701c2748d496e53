/*
 * Filters one of three kinds of adapter, picked by the mode fixed at construction. Mode 0 hands
 * the constraint to a CursorFilterSource and installs the returned cursor. Mode 1 searches a
 * SuggestionAdapter's string items, optionally adding romaji-to-kana matches. Mode 2 or any other
 * value only refreshes a ListItemAdapter. performFiltering builds a FilterResults that
 * publishResults applies to the same target, so target must be the type its mode casts to. Mode 1
 * also refills the adapter's hints list, one hint per matched item, and fills the shared
 * TextUtil.sCache table on first use.
 */
package app.cursor;

import app.ui.SuggestionAdapter;
import app.util.PathUtils;
import app.util.TextUtil;

import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.priretec.module.ListItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class SearchFilter extends Filter
{
    /**
     * Chooses the branch in every overridden method and cannot change after construction.
     */
    public final int mode;
    /**
     * The adapter being filtered, cast per mode to CursorFilterSource, SuggestionAdapter or
     * ListItemAdapter, so an object of the wrong type fails with ClassCastException on the first
     * call.
     */
    public Object target;

    /**
     * Cursor mode with no target: target has to be assigned before any filtering or string
     * conversion, or the call on it throws.
     */
    public SearchFilter() {
        this.mode = 0;
    }

	/**
	 * Stores the adapter as target with param as the mode, so for 1 it must be a
	 * SuggestionAdapter, for 2 a ListItemAdapter, and for 0 it must implement CursorFilterSource.
	 */
	public SearchFilter(ArrayAdapter adapter, int param) {
        this.mode = param;
        this.target = adapter;
    }

	/**
	 * Only cursor mode asks the source to render a row; other modes use Filter's default, which is
	 * the value's toString or an empty string for null.
	 */
	@Override
	public CharSequence convertResultToString(Object resultValue) {
        switch (this.mode) {
        case 0:
            return ((CursorFilterSource)this.target).convertToString((Cursor)resultValue);
        default:
            return super.convertResultToString(resultValue);
        }
	}

	/**
	 * Android's Filter calls this on a worker thread and then hands the returned object to
	 * publishResults on the UI thread.
	 */
	@Override
    public final FilterResults performFiltering(CharSequence constraint) {
        switch (this.mode) {
        case 1: {
            SuggestionAdapter suggestionAdapter = (SuggestionAdapter)this.target;
            FilterResults filterResults = new Filter.FilterResults();
            // A null constraint returns empty results (null values, count 0) and keeps the
            // previous hints.
            if (constraint != null) {
                suggestionAdapter.hints.clear();
                // That character becomes an ASCII space so the split below treats it like one.
                String query = constraint.toString().replace('\u3000', ' ');
                boolean hasPrefix = query.contains(" ");
                String kana = "";
                // Everything up to and including the last space is kept as prefix, and only the
                // last word is matched. For example, "foo bar" gives prefix "foo " and query
                // "bar"; with no space the prefix stays empty.
                String prefix = hasPrefix ? query.substring(0, 1 + query.lastIndexOf(' ')) : "";
                if (hasPrefix) {
                    query = query.substring(1 + query.lastIndexOf(' '));
                }
                String word = TextUtil.normalizeString(query);
                // Prefix plus word with spaces and dashes removed, compared against items that are
                // compacted the same way below; it only counts when a prefix exists.
                String compactQuery = (TextUtil.normalizeString(prefix) + word).replaceAll("[ \\-]", "");
                Locale locale = suggestionAdapter.locale;
                String kanaVariant;
                // A null locale still takes the kana branch; only a set non-Japanese locale skips
                // it, leaving kanaVariant and kana empty so their checks below never match.
                if (locale != null && !TextUtil.isSameLanguage(locale, Locale.JAPANESE)) {
                    kanaVariant = "";
                } else {
                    HashMap<String, String> kanaMap = TextUtil.sCache;
                    // The shared table is filled once, by the first call that finds it empty.
                    if (kanaMap.isEmpty()) {
                        // romaji spelling followed by its kana
                        String[] pairs = {
                            "a", "\u3042", "i", "\u3044", "u", "\u3046", "e", "\u3048", "o", "\u304a",
                            "ka", "\u304b", "ki", "\u304d", "ku", "\u304f", "ke", "\u3051", "ko", "\u3053",
                            "sa", "\u3055", "si", "\u3057", "su", "\u3059", "se", "\u305b", "so", "\u305d",
                            "ta", "\u305f", "ti", "\u3061", "tu", "\u3064", "te", "\u3066", "to", "\u3068",
                            "chi", "\u3061", "tsu", "\u3064",
                            "na", "\u306a", "ni", "\u306b", "nu", "\u306c", "ne", "\u306d", "no", "\u306e",
                            "ha", "\u306f", "hi", "\u3072", "hu", "\u3075", "he", "\u3078", "ho", "\u307b",
                            "fu", "\u3075",
                            "ma", "\u307e", "mi", "\u307f", "mu", "\u3080", "me", "\u3081", "mo", "\u3082",
                            "ya", "\u3084", "yi", "\u3044", "yu", "\u3086", "ye", "\u3044\u3047", "yo", "\u3088",
                            "ra", "\u3089", "ri", "\u308a", "ru", "\u308b", "re", "\u308c", "ro", "\u308d",
                            "wa", "\u308f", "wyi", "\u3090", "wu", "\u3046", "wye", "\u3091", "wo", "\u3092",
                            "n", "\u3093", "nn", "\u3093",
                            "ga", "\u304c", "gi", "\u304e", "gu", "\u3050", "ge", "\u3052", "go", "\u3054",
                            "za", "\u3056", "zi", "\u3058", "zu", "\u305a", "ze", "\u305c", "zo", "\u305e",
                            "ji", "\u3058",
                            "da", "\u3060", "di", "\u3062", "du", "\u3065", "de", "\u3067", "do", "\u3069",
                            "ba", "\u3070", "bi", "\u3073", "bu", "\u3076", "be", "\u3079", "bo", "\u307c",
                            "pa", "\u3071", "pi", "\u3074", "pu", "\u3077", "pe", "\u307a", "po", "\u307d",
                            "kya", "\u304d\u3083", "kyu", "\u304d\u3085", "kyo", "\u304d\u3087",
                            "sya", "\u3057\u3083", "syu", "\u3057\u3085", "syo", "\u3057\u3087",
                            "tya", "\u3061\u3083", "tyi", "\u3061\u3043", "tyu", "\u3061\u3085", "tye", "\u3061\u3047", "tyo", "\u3061\u3087",
                            "cha", "\u3061\u3083", "chu", "\u3061\u3085", "che", "\u3061\u3047", "cho", "\u3061\u3087",
                            "nya", "\u306b\u3083", "nyi", "\u306b\u3043", "nyu", "\u306b\u3085", "nye", "\u306b\u3047", "nyo", "\u306b\u3087",
                            "hya", "\u3072\u3083", "hyi", "\u3072\u3043", "hyu", "\u3072\u3085", "hye", "\u3072\u3047", "hyo", "\u3072\u3087",
                            "mya", "\u307f\u3083", "myi", "\u307f\u3043", "myu", "\u307f\u3085", "mye", "\u307f\u3047", "myo", "\u307f\u3087",
                            "rya", "\u308a\u3083", "ryi", "\u308a\u3043", "ryu", "\u308a\u3085", "rye", "\u308a\u3047", "ryo", "\u308a\u3087",
                            "gya", "\u304e\u3083", "gyi", "\u304e\u3043", "gyu", "\u304e\u3085", "gye", "\u304e\u3047", "gyo", "\u304e\u3087",
                            "zya", "\u3058\u3083", "zyi", "\u3058\u3043", "zyu", "\u3058\u3085", "zye", "\u3058\u3047", "zyo", "\u3058\u3087",
                            "ja", "\u3058\u3083", "ju", "\u3058\u3085", "je", "\u3058\u3047", "jo", "\u3058\u3087",
                            "jya", "\u3058\u3083", "jyi", "\u3058\u3043", "jyu", "\u3058\u3085", "jye", "\u3058\u3047", "jyo", "\u3058\u3087",
                            "dya", "\u3062\u3083", "dyi", "\u3062\u3043", "dyu", "\u3062\u3085", "dye", "\u3062\u3047", "dyo", "\u3062\u3087",
                            "bya", "\u3073\u3083", "byi", "\u3073\u3043", "byu", "\u3073\u3085", "bye", "\u3073\u3047", "byo", "\u3073\u3087",
                            "pya", "\u3074\u3083", "pyi", "\u3074\u3043", "pyu", "\u3074\u3085", "pye", "\u3074\u3047", "pyo", "\u3074\u3087",
                            "fa", "\u3075\u3041", "fi", "\u3075\u3043", "fe", "\u3075\u3047", "fo", "\u3075\u3049",
                            "fya", "\u3075\u3083", "fyu", "\u3075\u3085", "fyo", "\u3075\u3087",
                            "xa", "\u3041", "xi", "\u3043", "xu", "\u3045", "xe", "\u3047", "xo", "\u3049",
                            "la", "\u3041", "li", "\u3043", "lu", "\u3045", "le", "\u3047", "lo", "\u3049",
                            "xya", "\u3083", "xyu", "\u3085", "xyo", "\u3087",
                            "xtu", "\u3063", "xtsu", "\u3063",
                            "wi", "\u3046\u3043", "we", "\u3046\u3047",
                            "va", "\u30f4\u3041", "vi", "\u30f4\u3043", "vu", "\u30f4", "ve", "\u30f4\u3047", "vo", "\u30f4\u3049"
                        };
                        // Reads the array two entries at a time, key then value; a repeated key
                        // would keep its later value.
                        for (int i = 0; i < pairs.length / 2; i++) {
                            kanaMap.put(pairs[i * 2], pairs[i * 2 + 1]);
                        }
                    }
                    // Greedily replace up to three ASCII characters at a time; anything unmatched is copied as is
                    StringBuilder stringBuilder = new StringBuilder(word.length());
                    // Example: in "kyak", at i=0 the chunk "kya" matches at length 3, so i moves
                    // to 2 and the loop's increment lands on the final "k". That lone "k" matches
                    // no key and is copied as is.
                    for (int i = 0; i < word.length(); i++) {
                        boolean matched = false;
                        // Characters at or above 0x80 are never looked up, so kana the user typed
                        // directly pass through unchanged.
                        if (word.charAt(i) < '\u0080') {
                            String chunk = word.substring(i, Math.min(i + 3, word.length()));
                            for (int length = chunk.length(); length > 0; length--) {
                                String replacement = kanaMap.get(chunk.substring(0, length));
                                if (replacement != null) {
                                    stringBuilder.append(replacement);
                                    // Skips the rest of the matched chunk; the for loop's
                                    // increment adds the last step.
                                    i += length - 1;
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            stringBuilder.append(word.charAt(i));
                        }
                    }
                    kana = stringBuilder.toString();
                    // A second form of the converted text. Both forms are searched as substrings
                    // of each raw item below.
                    kanaVariant = TextUtil.normalizeKana(kana, true);
                }
                ArrayList<String> arrayList = new ArrayList<String>();
                // Records item keys already added, so a duplicate key keeps only its first
                // occurrence and that occurrence's hint.
                HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>(suggestionAdapter.allItems.size());
                int n = 0;
                while (n < suggestionAdapter.allItems.size()) {
                    String item = (String)suggestionAdapter.allItems.get(n);
                    // keeps the item's full length; skipped spaces and dashes leave trailing '\0's
                    char[] chars = new char[item.length()];
                    int length = 0;
                    for (int i = 0; i < item.length(); ++i) {
                        char c = item.charAt(i);
                        if (c == ' ' || c == '-') continue;
                        chars[length++] = TextUtil.normalizeChar(c);
                    }
                    String normalized = String.valueOf(chars);
                    // With a prefix, a match on the whole compacted query keeps the item as it is;
                    // any other match gets the prefix joined on below.
                    boolean prefixMatch = !prefix.isEmpty() && normalized.contains(compactQuery);
                    // The word and compacted query are tested against the normalized item, while
                    // the two kana forms are tested against the raw item text.
                    if (prefixMatch || normalized.contains(word) || !kanaVariant.isEmpty() && item.contains(kanaVariant) || !kana.isEmpty() && item.contains(kana)) {
                        String key = item;
                        String hint = item;
                        // An item "key\thint" splits at its first tab: the key is shown and
                        // deduplicated, and the text after it becomes the hint. Without a tab,
                        // both are the whole item.
                        if (item.contains("\t")) {
                            key = item.substring(0, item.indexOf("\t"));
                            hint = item.substring(1 + item.indexOf("\t"));
                        }
                        if (!hashMap.containsKey(key)) {
                            // The prefix is joined through PathUtils.combine only when the prefix
                            // itself did not match.
                            String suggestion = prefixMatch ? key : PathUtils.combine(prefix, key);
                            arrayList.add(suggestion);
                            suggestionAdapter.hints.add(hint);
                            hashMap.put(key, true);
                        }
                    }
                    ++n;
                }
                // The converted text itself is offered last, after the typed prefix, unless a
                // matched item already has exactly that key; no hint is added for these entries.
                if (!kanaVariant.isEmpty() && !hashMap.containsKey(kanaVariant))
                    arrayList.add(prefix + kanaVariant);
                if (!kana.isEmpty() && !hashMap.containsKey(kana))
                    arrayList.add(prefix + kana);
                // publishResults stores these strings as the adapter's visibleItems.
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            }
            return filterResults;
        }
        // Cursor mode: the source runs the query here, off the UI thread, and the cursor is only
        // installed in publishResults.
        case 0: {
            Cursor cursor = ((CursorFilterSource)this.target).runQuery(constraint);
            FilterResults filterResults = new FilterResults();
            // A null cursor gives count 0 with null values, which publishResults then ignores.
            if (cursor != null) {
                filterResults.count = cursor.getCount();
                filterResults.values = cursor;
            } else {
                filterResults.count = 0;
                filterResults.values = cursor;
            }

            return filterResults;
        }
        default:
            return new FilterResults();
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread with whatever performFiltering returned.
        switch (this.mode) {
        // Mode 2 and every unknown mode treat target as a ListItemAdapter. A positive count
        // refreshes it and zero invalidates it; since performFiltering returns an empty result for
        // these modes, they end up invalidating.
        default:
        case 2:
            if (results.count > 0) {
                ((ListItemAdapter)this.target).notifyDataSetChanged();
                break;
            }

            ((ListItemAdapter)this.target).notifyDataSetInvalidated();
            break;
        case 1:
            SuggestionAdapter suggestionAdapter = (SuggestionAdapter)this.target;
            // Non-null values replace visibleItems even when the list is empty, but the adapter is
            // only notified when the count is positive.
            if (results != null) {
                if (results.values != null) {
                    suggestionAdapter.visibleItems = (ArrayList) results.values;
                }
                if (results.count > 0) {
                    suggestionAdapter.notifyDataSetChanged();
                }
            } else {
                // Only a null results object invalidates the adapter.
                suggestionAdapter.notifyDataSetInvalidated();
            }

            break;
        case 0:
            CursorFilterSource cursorFilterSource = (CursorFilterSource)this.target;
            // Reading the current cursor needs the target to also be a CursorAdapterBase.
            Cursor cursor = ((CursorAdapterBase)cursorFilterSource).cursor;
            // The cursor is swapped only for a new non-null one; the same instance or null leaves
            // the adapter as it is.
            if (results.values != null && results.values != cursor) {
                cursorFilterSource.changeCursor((Cursor) results.values);
                break;
            }
        }
    }
}
