package app.bible.storage;

import android.content.Context;

import com.priretec.book.BookLibrary;
import com.priretec.book.VerseRef;

import app.dictionary.RubyDictionary;
import app.util.Logger;
import app.util.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base for a loaded text. A subclass supplies loading, verse lookup and search. The translator is
 * static, so every reader shares one.
 */
public abstract class BookReader {
	public final Context context;
	public static RubyDictionary translator;
	public final BookLibrary state = new BookLibrary();

	public boolean loaded = false;
	public boolean cancelled = false;

	public String title;
	public Testament testament;

	public BookReader(Context context) {
		this.context = context;
	}

	public abstract void load() throws IOException, ParserConfigurationException, SAXException;

	public void onInit() {
	}

	public abstract VerseRef getVerse(int bookId, int chapterIndex, int verseIndex);

	public abstract int countVerses(int bookId, int chapterIndex);

	public abstract ArrayList search(ArrayList terms, boolean caseSensitive, ProgressListener options)
			throws IOException;

	/**
	 * Check the remaining pattern that are not matched yet.
	 *
	 * @param str        The string to match inside.
	 * @param from       Index of the first char to match.
	 * @param to         Index + 1 of the last char to match.
	 * @param pattern    The substring to match.
	 * @param replacement Optional, a map of opening to closing markers whose enclosed text in str is skipped.
	 * @param caseSensitive the case sensitive flag
	 * @return true if all of the characters left are matched.
	 */
	public static boolean matchIgnoringTags(String str, int from, int to,
	   String pattern, boolean caseSensitive, ReplacementMap replacement) {
		// An empty pattern never matches.
		if (!pattern.isEmpty()) {
			// A negative end means scan to the end of str.
			if (to < 0)
				to = str.length();
			// i counts pattern characters matched so far, and p walks str. Skipped markup consumes
			// no pattern characters.
			for (int i = 0, p = from, start = from; p < to; p++) {
				char ch = str.charAt(p);
				// With no map, a whole "<...>" tag is skipped. An unclosed tag aborts the match
				// with false.
				if (ch == '<') {
					if (replacement == null) {
						int closePos = str.indexOf('>', p);
						if (closePos != -1) {
							p = closePos;
							continue;
						}
						Logger.log("a", "fatal error: not closed > tag. " + str);
						return false;
					}
					boolean tagMatched = false;
					// Keys are tried in the map's insertion order, and the first key found at p
					// wins. An unclosed match leaves the '<' to be compared as text.
					for (Map.Entry<String, String> tag : replacement.entrySet()) {
						if (str.startsWith(tag.getKey(), p)) {
							int from1 = str.indexOf(tag.getValue(), p + tag.getKey().length());
							if (from1 != -1) {
								p = from1 + tag.getValue().length() - 1; // -1: for ++p in the for loop.
								tagMatched = true;
								Logger.log("a", str.substring(p));
							}
							else
								Logger.log("a", "Exception: No matching tag found.");
							break;
						}
					}
					if (tagMatched)
						continue;
					// Otherwise '<' is compared as an ordinary character.
				}
				else if (ch == '《') {
					int closePos = str.indexOf('》', p);
					if (closePos != -1) {
						p = closePos;
						continue;
					}
					Logger.log("a", "fatal error: not closed tag. " + str);
					return false;
				}
				else if (ch == '｜') {
					continue;
				}
				else if (ch == '㋩' || ch == '㋻') {
					ch = 'は';
				}
				else if (ch == '㋓') {
					ch = 'へ';
				}
				char patternCh = pattern.charAt(i);
				// Only the text side is normalized, so a case-insensitive pattern must already be
				// normalized.
				if (!caseSensitive)
					ch = TextUtil.normalizeChar(ch);
				if (ch == patternCh) {
					if (i == 0)
						start = p;
					// This succeeds as soon as the whole pattern is consumed, whatever text
					// follows.
					if (pattern.length() == ++i)
						return true;
				}
				else if (i > 0) { // ch != patternCh (e.g. "萌" != "芽") but p is marching on the same pattern. (Rule out: 芽<rt>めばえ</rt>萌<rt>ぶい</rt>)
					// The scan rewinds so that, after p++, it restarts one past where the partial
					// match began. For "aab" in "aaab", the mismatch at p=2 with i=2 resumes at
					// p=1.
					p = start;
					i = 0;
				}
			}
		}
		return false;
	}

	public final boolean hasMatches() {
		return state.books.size() != 0;
	}

	/**
	 * Ids up to 39, including zero and negatives, are old; all others are new.
	 */
	public static Testament testamentOf(int bookId) {
		return bookId <= 39 ? Testament.OLD_TESTAMENT : Testament.NEW_TESTAMENT;
	}

	public abstract ArrayList getChapterVerses(int bookId, int chapterIndex);

	/**
	 * Ex. Ruby の中に置換されるものを置き換え。
	 * ツァラアト→癩病、らい病
	 * @param terms The word list.
	 * @param isKanji true, apply kanji; otherwise kana.
	 */
	public static void normalizeTerms(ArrayList<String> terms, boolean isKanji) {
		for (int i = 0; i < terms.size(); i++) {
			final String term = terms.get(i);
			if (term.contains("ツァラアト")) {
				String s;
				if (isKanji) {
					s = term.replace("ツァラアトの人", "癩病人");
					terms.set(i, s);
					s = s.replace("ツァラアト", "癩病");
				}
				else {
					s = term.replace("ツァラアトの人", "らい病人");
					terms.set(i, s);
					s = s.replace("ツァラアト", "らい病");
				}
				terms.set(i, s);
			}
			if (term.contains("つぁらあと")) {
				String s;
				if (isKanji) {
					s = term.replace("つぁらあとの人", "癩病人");
					terms.set(i, s);
					s = s.replace("つぁらあと", "癩病");
				}
				else {
					s = term.replace("つぁらあとの人", "らい病人");
					terms.set(i, s);
					s = s.replace("つぁらあと", "らい病");
				}
				terms.set(i, s);
			}
		}
	}
}
