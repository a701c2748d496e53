/*
 * Replaces dictionary keys found in text with their entries by a greedy longest-match scan, and
 * builds ruby markup (｜base《reading》) from a key and its reading. insert, remove and recount keep
 * per-length and first-character counters in step with the entries list. annotate,
 * countReplacements and normalize read those counters to skip impossible lengths before each
 * binary search with segmentComparator. readFrom and onLoaded leave entries sorted, which those
 * binary searches rely on. barMode passes existing ｜…《…》 groups through untouched, and annotate
 * copies markup tags while converting only CDATA content.
 */
package app.dictionary;

import android.content.Context;

import androidx.coordinatorlayout.widget.EntryComparator;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RubyDictionary extends Dictionary {
    /**
     * Number of keys per first character; maxMatchEnd only opens a match window at a position
     * whose character has an entry here.
     */
    public final HashMap<Character, Integer> firstCharCounts = new HashMap<>();
    /**
     * Number of keys per key length, indexed by length; insert rejects keys of 256 or more
     * characters so the index stays in range, and the scans skip any length whose count is zero.
     */
    public final int[] lengthCounts = new int[256];
    /**
     * Length of the longest key, which caps how far a match can reach; it stays at least 1 even
     * with no entries.
     */
    public int maxKeyLength = 1;
    /**
     * Orders entries against a Segment for the binary searches; setCaseSensitive replaces it
     * whenever the case flag changes.
     */
    public Comparator segmentComparator = new EntryComparator(3);
    /**
     * When true, annotate and countReplacements leave text from a ｜ up to the next 》 alone.
     */
    public boolean barMode = false;

    public RubyDictionary() {
    }

    public RubyDictionary(JSONObject object) {
        super(object);
        // Re-applies the case flag read by the superclass so segmentComparator matches it instead
        // of keeping the field's default.
        setCaseSensitive(caseSensitive);
    }

    /**
     * Returns the exclusive end of the widest window worth probing at begin. That is begin itself
     * when no key starts with c (both cases are checked when case-insensitive), so callers'
     * descending loops run zero times. Otherwise it is begin plus maxKeyLength clipped to length;
     * for example begin 3, maxKeyLength 5 and length 6 give 6.
     */
    public int maxMatchEnd(int begin, int length, char c) {
        int end = begin;
        if (caseSensitive) {
            if (firstCharCounts.containsKey(c)) {
                end = Math.min(begin + maxKeyLength, length);
            }
        } else {
            char ucc = Character.toUpperCase(c);
            char lcc = Character.toLowerCase(c);
            if (firstCharCounts.containsKey(ucc) || firstCharCounts.containsKey(lcc)) {
                end = Math.min(begin + maxKeyLength, length);
            }
        }
        return end;
    }

    /**
     * Appends ruby markup for key read as value, leaving characters shared by both as plain text:
     * first a common prefix, then a common suffix, then inner shared characters split the rest
     * recursively. Example: key 取り扱い with value とりあつかい gives ｜取《と》り｜扱《あつか》い.
     */
    public static void splitRuby(StringBuilder dest, String key, String value) {
        if (value.isEmpty()) {
            dest.append(key);
            return;
        }

        // 一致する文字数を計算する
        int i;
        int keyIndex = 0;
        int valueIndex = 0;
        // A single leading space in value is skipped before prefixes are compared.
        if (value.charAt(valueIndex) == ' ') {
            valueIndex++;
        }
        int len = Math.min(key.length(), value.length() - valueIndex);
        for (i = keyIndex; i < len && valueIndex < len; i++, keyIndex++, valueIndex++) {
            if (key.charAt(keyIndex) != value.charAt(valueIndex)) {
                break;
            }
        }
        // The common prefix used up the whole key or the rest of value, so nothing needs a reading
        // and the key goes out plain.
        if (keyIndex >= key.length() || valueIndex >= value.length()) {
            dest.append(key);
            return;
        }
        if (keyIndex > 0) {
            dest.append(key, 0, keyIndex);
            key = key.substring(keyIndex);
            value = value.substring(valueIndex);
        }

        // 末尾から一致する文字数を計算する
        for (i = 1; i < key.length(); i++) {
            int ki = key.length() - i;
            int vi = value.length() - i;
            // value ran out before key did, so no reading is left for the rest; the key is emitted
            // plain and the data logged.
            if (vi < 0) {
                dest.append(key);
                Logger.print(RubyDictionary.class.getSimpleName(), "DictionaryDataException: i < 0. key:" + key + " value:" + value);
                return;
            }
            if (value.charAt(vi) != key.charAt(ki)) {
                break;
            }
        }

        // The suffix loop never reaches the key's first character, so at least one key character
        // keeps a reading; i - 1 trailing characters matched. Example: 食べる with たべる matches べる,
        // leaving ｜食《た》 plus postfix べる.
        String postfix = "";
        if (i != 1) {
            postfix = key.substring(key.length() - i + 1);
            key = key.substring(0, key.length() - i + 1);
            value = value.substring(0, value.length() - i + 1);
        }

        // 文字列が再帰的に一致する場合分割する
        for (i = 1; i < key.length(); i++) {
            char kc = key.charAt(i);
            // Searching from index 1 keeps at least one reading character for the base before the
            // shared character.
            int position = value.indexOf(kc, 1);
            if (position == -1) {
                continue;
            }
            int lastPosition = value.lastIndexOf(kc);
            // The character occurs more than once in the reading, so its position is ambiguous. A
            // space after index 1 with text following it decides the split instead; otherwise the
            // whole remainder becomes one group.
            if (lastPosition > 0 && position != lastPosition) {
                int spacePosition = value.indexOf(' ', 1);
                if (spacePosition > 1 && spacePosition + 1 < value.length()) {
                    String replacement = "｜" + key.substring(0, i) + "《" + value.substring(0, spacePosition) + "》";
                    Logger.print(RubyDictionary.class.getSimpleName(), "スペースで分割されたひらがなです。" + key + ", " + value + ". Result:" + replacement);
                    dest.append(replacement);
                    // The space itself is dropped, and the recursion handles what follows it.
                    splitRuby(dest, key.substring(i), value.substring(spacePosition + 1));
                    dest.append(postfix);
                    return;
                }
                Logger.print(RubyDictionary.class.getSimpleName(), "複数のひらがなが該当しています。" + key + ", " + value);
                break;
            }
            dest.append("｜");
            dest.append(key, 0, i);
            dest.append("《");
            dest.append(value, 0, position);
            dest.append("》");
            // The rest of value still begins with the shared character, so the recursive call's
            // prefix step writes it as plain text.
            splitRuby(dest, key.substring(i), value.substring(position));
            dest.append(postfix);
            return;
        }

        // With no usable inner split, the remaining key and value form one ruby group, followed by
        // the common suffix.
        dest.append("｜");
        dest.append(key);
        dest.append("《");
        dest.append(value);
        dest.append("》");
        dest.append(postfix);
    }

    @Override
    public void setCaseSensitive(boolean set) {
        caseSensitive = set;
        // Keeps the search comparator in line with the flag, since every lookup in the scans goes
        // through it.
        segmentComparator = set ? new EntryComparator(3) : new EntryComparator(4);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject metaJson = super.toJson();
        metaJson.put("class", RubyDictionary.class.getName());
        return metaJson;
    }

    @Override
    public void onLoaded() {
        // Rebuilds the length counters from the loaded entries, then sorts them so later binary
        // searches can find keys.
        recount();
        Collections.sort(entries, comparator);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        // Replaces the whole contents. Each UTF-16 line is tab-separated, with the replacement
        // text first and the key second; lines with fewer than two fields are skipped.
        entries.clear();
        HashMap<String, DictionaryEntry> tmpMap = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-16"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] spl = line.split("\t");
            if (spl.length < 2) {
                continue;
            }
            String key = spl[1];
            String to = spl[0];
            if (spl.length == 3) {
                String remarks = spl[2];
            }
            // A key seen earlier keeps its first entry, but that entry takes the later line's
            // text, so the last line for a key wins.
            DictionaryEntry entry = tmpMap.get(key);
            if (entry != null) {
                if (to.equals(entry.to)) {
                    Logger.log(this, "Key duplicated: " + key + " before:" + entry.to + " after:" + to);
                }
                entry.to = to;
                continue;
            }
            entry = new DictionaryEntry(key, to);
            this.add(entry);
            // tmpMap lives only for this read and maps each key to the entry already added.
            tmpMap.put(key, entry);
        }
        // Lookups by binary search depend on this final sort.
        Collections.sort(entries, comparator);
    }

    public void loadAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream. file is set only after a successful read; an
        // IOException is logged rather than thrown, leaving entries as readFrom left them.
        try (InputStream in = context.getAssets().open(fileName)) {
            this.readFrom(in);
            this.file = new File(fileName);
        } catch (IOException e) {
            Logger.log(this, e.toString());
        }
    }

    /**
     * Returns the index of the last character of the tail for the first head found at pos, so a
     * caller continuing at that index steps past it. It returns pos unchanged when no head starts
     * there, and -1 when a head starts there but its tail is missing. Example: head <!--, tail -->
     * and str a<!--x-->b at pos 1 give 8.
     */
    public static int skipMapped(String str, int pos, LinkedHashMap<String, String> skipHeadTailPairs) {
        for (Map.Entry<String, String> e : skipHeadTailPairs.entrySet()) {
            if (str.startsWith(e.getKey(), pos)) {
                int endPos = str.indexOf(e.getValue(), pos + e.getKey().length());
                if (endPos > 0) {
                    return endPos + e.getValue().length() - 1;
                }
                pos = endPos;
                break;
            }
        }
        return pos;
    }

    /**
     * Returns str with each longest dictionary match replaced by the entry's text, or by whatever
     * writer appends when writer is non-null; unmatched characters are copied. Lengths are probed
     * from the widest window down, so the first hit is the longest key.
     */
    public String annotate(String str, EntryWriter writer) {
        int length = str.length();
        char c;
        StringBuilder dest = new StringBuilder(length + length / 2);
        // One Segment over str is reused for every probe by moving its start and end.
        Segment segment = new Segment(str);

        int i;
        for (i = 0; i < length; i++) {
            c = str.charAt(i);
            if (barMode && c == '｜') {
                // 既存の｜…《…》はそのまま出力する
                int rubyStart = str.indexOf('《', i);
                if (rubyStart != -1) {
                    int rubyEnd = str.indexOf('》', rubyStart);
                    if (rubyEnd != -1) {
                        for (; i <= rubyEnd; i++) {
                            dest.append(str.charAt(i));
                        }
                        // The copy loop stopped one past 》; stepping back lets the outer i++ land
                        // there.
                        i--;
                        continue;
                    }
                }
                // A bar without ruby brackets after it is kept as it is.
                dest.append(c);
            } else {
                // タグはそのまま出力し、CDATAの中身だけ変換する
                if (c == '<') {
                    // Only the CDATA body is annotated, by a recursive call; i is set to the > of
                    // ]]> so the outer increment moves past it.
                    if (i + 1 < length && str.charAt(i + 1) == '!' && str.startsWith("<![CDATA[", i)) {
                        int cdataEndPos = str.indexOf("]]>", i);
                        if (cdataEndPos != -1) {
                            dest.append("<![CDATA[");
                            dest.append(annotate(str.substring(i + 9, cdataEndPos), writer));
                            dest.append("]]>");
                            i = cdataEndPos + 2;
                            continue;
                        }
                    }
                    // Other tags are copied through to the next >; a < with no > after it falls
                    // through to ordinary matching.
                    int nextPos = str.indexOf('>', i);
                    if (nextPos != -1) {
                        dest.append(str.substring(i, nextPos + 1));
                        i = nextPos;
                        continue;
                    }
                }
                int end = maxMatchEnd(i, length, c);
                boolean found = false;
                for (int j = end; j > i; j--) {
                    // No key has this length, so the binary search is skipped.
                    if (lengthCounts[j - i] <= 0) {
                        continue;
                    }

                    segment.start = i;
                    segment.end = j;

                    int index = Collections.binarySearch(entries, segment, segmentComparator);
                    if (index >= 0) {
                        found = true;
                        DictionaryEntry entry = entries.get(index);
                        if (writer == null) {
                            dest.append(entry.to);
                        } else {
                            writer.write(dest, entry);
                        }
                        // Resume right after the match; the loop's i++ supplies the final step.
                        i = j - 1;
                        break;
                    }
                }
                if (!found) {
                    dest.append(c);
                }
            }
        }
        return dest.toString();
    }

    /**
     * Runs the same longest-match scan as annotate but only counts hits. writer must be non-null,
     * since every hit is passed to it, and what it writes is discarded. Tags are skipped through
     * skipMapped when pairs are given, otherwise up to the next >, and CDATA gets no special
     * treatment.
     */
    public int countReplacements(String str, final LinkedHashMap<String, String> skipHeadTailPairs, EntryWriter writer) {
        int length = str.length();
        char c;

        int count = 0;
        StringBuilder dest = new StringBuilder();
        Segment segment = new Segment(str);

        int i;
        for (i = 0; i < length; i++) {
            c = str.charAt(i);
            if (barMode && c == '｜') {
                // 既存の｜…《…》を読み飛ばす
                int rubyStart = str.indexOf('《', i);
                // A ｜ with no later 《…》 is skipped on its own.
                if (rubyStart != -1) {
                    int rubyEnd = str.indexOf('》', rubyStart);
                    if (rubyEnd != -1) {
                        i = rubyEnd;
                    }
                }
            } else {
                // タグを読み飛ばす
                if (c == '<') {
                    int next;
                    if (skipHeadTailPairs != null) {
                        next = skipMapped(str, i, skipHeadTailPairs);
                    } else {
                        next = str.indexOf('>', i);
                    }
                    // skipMapped returns i when no head matches, so only the < is skipped. -1
                    // marks an unclosed tag, and that < is then matched like ordinary text.
                    if (next != -1) {
                        i = next;
                        continue;
                    }
                }
                int end = maxMatchEnd(i, length, c);
                for (int j = end; j > i; j--) {
                    if (lengthCounts[j - i] <= 0) {
                        continue;
                    }
                    segment.start = i;
                    segment.end = j;
                    int index = Collections.binarySearch(entries, segment, segmentComparator);
                    if (index >= 0) {
                        count++;
                        DictionaryEntry entry = entries.get(index);
                        writer.write(dest, entry);
                        i = j - 1;
                        break;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public void insert(int index, DictionaryEntry e) {
        // Empty keys and keys of 256 or more characters are logged and dropped without reaching
        // the list, which keeps lengthCounts indexing in range.
        int length = e.from.length();
        if (length <= 0) {
            Logger.log(this, "key is empty > " + e.toLine());
            return;
        }
        if (length >= lengthCounts.length) {
            Logger.log(this, "key is too long > " + e.from);
            return;
        }
        super.insert(index, e);
        maxKeyLength = Math.max(maxKeyLength, length);
        lengthCounts[length]++;
        Character c = e.from.charAt(0);
        Integer count = firstCharCounts.get(c);
        firstCharCounts.put(e.from.charAt(0), count != null ? count + 1 : 1);
    }

    @Override
    public void remove(int index) {
        // The entry is read before removal, because afterwards index no longer refers to it.
        DictionaryEntry e = entries.get(index);

        super.remove(index);
        int length = e.from.length();
        if (--lengthCounts[length] <= 0) {
            lengthCounts[length] = 0;
            // recount runs after super.remove, so the removed key no longer counts toward the new
            // maximum.
            if (length == maxKeyLength) {
                // 最大長の値を探す
                recount();
            }
        }
    }

    public void recount() {
        maxKeyLength = 1;
        Arrays.fill(lengthCounts, 0);
        for (DictionaryEntry e : entries) {
            int length = e.from.length();
            maxKeyLength = Math.max(maxKeyLength, length);
            lengthCounts[length]++;
        }
    }

    @Override
    public String normalize(String str) {
        // Same greedy longest-match replacement as annotate without a writer, but with no tag,
        // CDATA or bar handling: every match becomes the entry's text.
        final int length = str.length();
        final StringBuilder dest = new StringBuilder(length);
        Segment segment = new Segment(str);

        int i;
        for (i = 0; i < length; i++) {
            char c = str.charAt(i);
            int end = maxMatchEnd(i, length, c);
            boolean found = false;
            for (int j = end; j > i; j--) {
                if (lengthCounts[j - i] <= 0) {
                    continue;
                }
                segment.start = i;
                segment.end = j;
                int index = Collections.binarySearch(entries, segment, segmentComparator);
                if (index >= 0) {
                    found = true;
                    dest.append(entries.get(index).to);
                    i = j - 1;
                    break;
                }
            }
            if (!found) {
                dest.append(c);
            }
        }
        return dest.toString();
    }
}
