/*
 * Serves verse text from a zip-packaged database. load parses the "00.info" entry: DatabaseParser
 * builds a SentenceIndex of offset/length pairs for each chapter, and state reads the rest. Verse
 * and chapter reads use those pairs to decode characters from the book's "NN.txt" entry, opened
 * through openEntry, and pass each verse through applyTextFixes. search streams each book entry
 * once, chapter after chapter, and keeps the verses in which every term matches. All SentenceIndex
 * objects share the parser's single ByteBuffer, so each read sets its position before use.
 */
package app.bible.storage;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.dictionary.DictionaryEntry;
import app.dictionary.RubyDictionary;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.ZipStreamReader;

import com.priretec.book.VerseRef;

public final class BookDatabase extends BookReader {

	/**
	 * Filled by load. The lookups below index its books list with state.indexOfBookId, so they
	 * need load to have run first.
	 */
	public final DatabaseParser parser = new DatabaseParser();
	public final ZipStreamReader zipHelper = new ZipStreamReader();

	public BookDatabase(Context context_) {
		super(context_);
	}

	/**
	 * Shared by every instance and every readText call. It starts at 16384 chars and is replaced,
	 * never shrunk, when a request needs at least as many chars as it holds.
	 */
	public static char[] textBuffer = new char[4096*4];

	/**
	 * Reads up to length chars, at most 4096 per read, each read landing at position length -
	 * remain. It stops when remain reaches zero or read returns zero or -1. For length 10000 the
	 * reads ask for 4096, 4096 and 1808. The returned string always has length chars; a shortfall
	 * is only logged as remain.
	 */
	public static String readText(BufferedReader reader, int length) throws IOException {
		if(textBuffer.length <= length) {
			textBuffer = new char[length + 1024];
			Logger.print("i", "retrieve text Length:"+length);
		}
		int readlen = reader.read(textBuffer, 0, Math.min(4096, length));
		int remain = length;
		while (readlen > 0) {
			remain -= readlen;
			if (remain > 0) {
				readlen = reader.read(textBuffer, length - remain,
						Math.min(4096, remain));
			} else {
				break;
			}
		}
		if(remain != 0) {
			Logger.print("i", "remain:"+remain);
		}
		return String.copyValueOf(textBuffer, 0, length);

	}

	/**
	 * Built lazily by applyTextFixes, one for each ruby form it rewrites, and reused afterwards.
	 */
	public RubyDictionary replacer;
	public RubyDictionary kanaReplacer;

	/**
	 * Only acts after loading and only on text containing the shared character. Each replacer is
	 * built on first use and kept.
	 */
	public final String applyTextFixes(String text) {
		if (!loaded || !text.contains("病")) {
			return text;
		}
		// The two forms are tested in order. Text containing the first form returns after the
		// first replacer, so the second replacer is not applied to it.
		if (text.contains("癩病")) {
			if (replacer == null) {
				replacer = new RubyDictionary();
				replacer.add(new DictionaryEntry("｜癩病《らいびゃう》", "ツァラアト"));
				replacer.add(new DictionaryEntry("｜癩病人《らいびゃうにん》", "ツァラアトの人"));
			}
			text = replacer.normalize(text);
			return text;
		}
		if (text.contains("らい｜病")) {
			if (kanaReplacer == null) {
				kanaReplacer = new RubyDictionary();
				kanaReplacer.add(new DictionaryEntry("らい｜病《びょう》", "ツァラアト"));
				kanaReplacer.add(new DictionaryEntry("らい｜病人《びょうにん》", "ツァラアトの人"));
			}
			text = kanaReplacer.normalize(text);
			return text;
		}
		return text;
	}

	@Override
	public final VerseRef getVerse(final int bookId, final int chapter,
			int verse) {
		// A negative verse number falls back to the first verse. Chapter and verse are zero-based
		// indexes into the parsed tables.
		if (verse < 0) {
			verse = 0;
		}
		int bookIndex = state.indexOfBookId(bookId);
		SentenceIndex ch = parser.books.get(bookIndex).blocks.get(chapter);
		ch.resetPosition();
		Range pos = ch.getEntry(verse);
		String content;
		{
			int offset = pos.offset;
			int len = pos.length;
			content = readChapterText(offset, len, bookId);
			// readChapterText returns either a string of exactly len chars or "" after an error.
			// So whenever len is above zero, this test catches the error case.
			if(content.length() <  len) {
				Logger.debug(this, "Couldn't retrieve text properly. "+
			content.length()+"/"+len);
				return null;
			}
		}

		return new VerseRef(bookId, chapter, verse,
				applyTextFixes(content));
	}

	@Override
	public final int countVerses(int bookId, int chapter) {
		int bookIndex = state.indexOfBookId(bookId);
		SentenceIndex ch = parser.books.get(bookIndex).blocks.get(chapter);
		int count = ch.count;
		return count;
	}

	/**
	 * Reads the chapter's whole span once, from the first entry's offset for getTextLength chars.
	 * It then cuts that text by the entries' lengths in order, which assumes the entries are
	 * adjacent. For lengths 30 and 45 the verses are text[0,30) and text[30,75). A failed read
	 * gives an empty list.
	 */
	@Override
	public final ArrayList getChapterVerses(int bookId, int chapterId) {
		int testament = state.indexOfBookId(bookId);
		SentenceIndex ch = parser.books.get(testament).blocks.get(chapterId);
		int count = ch.count;
		Range pos = ch.getEntry(0);
		{
			String text = readChapterText(pos.offset, ch.getTextLength(),
					bookId);
			ArrayList verses = new ArrayList(count);
			if(text.length() < ch.getTextLength()) {
				return verses;
			}
			int index = 0;
			int i = 0;
			// getEntry and getTextLength moved the shared buffer, so it is put back at the first
			// entry before the sequential reads.
			ch.resetPosition();
			while (i < count) {
				// Skip the entry's offset; only its length is needed here.
				DatabaseParser.readIntFrom(ch.buffer, ch.scratch);
				int len = DatabaseParser.readIntFrom(ch.buffer, ch.scratch);
				String sub = text.substring(index, index + len);
				int verseid = i;
				index += len;
				i++;
				
				String str = applyTextFixes(sub);
				VerseRef ref = new VerseRef(bookId, chapterId, verseid, str);
				verses.add(ref);
			}
			return verses;
		}

	}
	
	@Override
	public final synchronized ArrayList search(ArrayList terms, boolean caseSensitive, ProgressListener progress) throws IOException{
		this.cancelled = false;
		ArrayList matchedVerses = new ArrayList();
		
		if(terms.isEmpty()){
			return matchedVerses;
		}
		
		normalizeTerms(terms, state.classical);
		
		Logger.debug(this, "Search Verses Key:"+terms);
		
		String encoding = state.encoding;
		if(encoding.isEmpty()){
			encoding = "UTF-16";
		}
		
		InputStream stream = null;
		
		try {
			for(int b=0; b<parser.books.size() && !cancelled; b++) {
				Chapter book = parser.books.get(b);
				int bookId = state.getBook(b).id;
				
				// Announce the progress
				progress.onProgress(bookId, b, matchedVerses.size());
				
				// Book ids become two-digit names: id 5 gives "05.txt" and id 40 gives "40.txt".
				String entry_name = String.format(Locale.US, "%02d.txt", bookId);
				if (stream != null)
					stream.close();
				stream = openEntry(entry_name);	//Open the stream of Zip file containing text data of specified book
				InputStreamReader p = new InputStreamReader(stream, encoding);
				BufferedReader reader = new BufferedReader(p);
				
				// Chapters are read back to back with no skip. This relies on the book entry
				// starting with chapter 0 and storing the chapters contiguously in table order.
				for(int c=0; c<book.blocks.size() && !cancelled; c++) {
					SentenceIndex chapter = book.blocks.get(c);
					
					// Read all text of the chapter.
					String text = readText(reader, chapter.getTextLength());
	 
					int start = 0;
					chapter.resetPosition();
					
					for(int v=0; v<chapter.count; v++) {
						// Skip the entry's offset; only its length is needed here.
						DatabaseParser.readIntFrom(chapter.buffer, chapter.scratch);
						int length = DatabaseParser.readIntFrom(chapter.buffer, chapter.scratch);
						// Counts the terms found inside this verse's range [start, start +
						// length). A term listed twice counts twice, so the all-terms test below
						// still compares like with like.
						int count = 0;
						for(Object key: terms){
							if (matchIgnoringTags(text, start, start + length, (String)key, caseSensitive, null)) {
								++count;
							}
						}
						
						// If all terms found in the verse, then add it to results.
						if(count == terms.size()){
							matchedVerses.add(new VerseRef(bookId, c, v, ""));
						}
						
						start += length;
					}					
				}
			}
		} catch (Exception ex) {
			Logger.print("i", ex.toString());
			throw ex;
		} finally {
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return matchedVerses;
	}	
	
	@Override
	public final synchronized void load() throws IOException, ParserConfigurationException, SAXException {
		if (hasMatches())
			return;

		// The info entry holds 12 leading bytes that are skipped, then the BOOKLIST block read by
		// parser.readBooks, an 8-byte BOOKSXML tag, 4 more skipped bytes, and finally the data
		// handed to state.load. The entry stream is closed on exit either way.
		try (ZipInputStream stream = openEntry("00.info")) {
			long skipped = stream.skip(12);
			if (skipped != 12) {
				throw new IllegalStateException("Couldn't skip tag bytes in the database");
			}

			parser.readBooks(stream);

			{
				byte[] tagbuffer = new byte[8];
				String TAG_BOOKSXML = "BOOKSXML";
				String expected_tag = TAG_BOOKSXML;
				FileUtils2.expectTag(stream, tagbuffer, expected_tag);

				skipped = stream.skip(4);

				if (skipped != 4) {
					throw new IllegalStateException(
							"Couldn't skip tag bytes in the database");
				}
			}

			state.load(stream);
		}
	}

	/**
	 * Returns a ZipInputStream positioned at the data of the entry named title's base name + "/" +
	 * entryPath; the caller owns it and must close it. A regular file at path title is preferred;
	 * otherwise the asset of that name is opened. seekToEntry is tried first to jump ahead. If it
	 * throws, the stream is rewound and entries are scanned one by one from the start. A missing
	 * entry or any failure closes the input and rethrows.
	 */
	public final ZipInputStream openEntry(final String entryPath)
			throws IOException {
		final String entry_name = FileUtils2.getBaseNameFromPath(title) + "/" + entryPath;
		InputStream file = null;
		try {
				File data_file = new File(this.title);
				if (data_file.isFile()) {
					file = new BufferedInputStream(new FileInputStream(data_file));
					int max = (int) data_file.length();
					// The mark spans the whole file, so reset can return to its start after a
					// failed seek.
					file.mark(max);
				}
				if(file == null){
					AssetManager assets = context.getResources().getAssets();
					file = assets.open(title, AssetManager.ACCESS_STREAMING);
				}
				try {
					zipHelper.seekToEntry(file, entry_name);
				} catch(Exception e){
					// Fall back to scanning the zip from the start
					Logger.print("i", "Couldn't skip to the "+entry_name+" Database: "+this.title+"\n"+e);
					file.reset();
				}
				ZipInputStream stream = new ZipInputStream(file);
				while (true) {
					ZipEntry entry = stream.getNextEntry();
					if (entry == null) {
						stream.close();
						break;
					}
					if (entry.getName().equals(entry_name)) {
						//Do not close the stream here.
						//User must close it after use the stream.
						return stream;
					}
				}
				throw new IOException("Couldn't find the "+entry_name+" entry in " + this.title);
		} catch(Exception ex) {
			Logger.print("i", ex.toString());
			if(file != null){
				file.close();
			}
			throw ex;
		}
		
		
	}

	/**
	 * Returns length characters, unread positions staying '\0'. On any error the exception is
	 * printed, not thrown, and "" is returned.
	 */
	public final String readChapterText(final int offset, final int length, final int bookId) {

		char[] textBuffer = new char[length];
		{
			ZipInputStream stream = null;
			try {
				String entry_name = String.format(Locale.US, "%02d.txt", bookId);
				stream = openEntry(entry_name);

				//Open the stream of Zip file containing text data of specified book
				String encoding = state.encoding;
				if(encoding.isEmpty()){
					encoding = "UTF-16";
				}
				InputStreamReader p = new InputStreamReader(
						stream, encoding);
				BufferedReader reader = new BufferedReader(p);
				if (offset > 0)
					reader.skip(offset);
				int readlen = reader.read(textBuffer, 0,
						Math.min(4096, length));
				int remain = length;
				while (readlen > 0) {
					remain -= readlen;
					if (remain > 0) {
						readlen = reader.read(textBuffer, length - remain, Math.min(4096, remain));
					} else {
						break;
					}
				}
				if (remain != 0) {
					Logger.print("i", "remain:" + remain);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				if (stream != null) {
					try {
						stream.closeEntry();
						stream.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}
		return String.valueOf(textBuffer);
	}
}
