/*
 * Reads a Bible stored as an SQLite database with info, books and verses tables and serves it
 * through the BookReader interface. load opens the file. readInfo takes the language, flags and
 * any cached book list from the info table, and buildBookInfo derives the list from the tables
 * when none is cached. Verse lookups and search turn 1-based book ids and 0-based chapter and
 * verse indices into the database's book_number and 1-based columns, and verse text passes through
 * cleanText. The open database, the flags set by readInfo and the library in state are shared by
 * all methods, so a method that opens the database must run before any query; buildWordList and
 * writeLocale open a given file themselves.
 */
package app.bible.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import androidx.core.view.RubyEntryWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import app.dictionary.DictionaryEntry;
import app.dictionary.RubyDictionary;
import app.ime.DispatchingCallback;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.TextUtil;
import app.util.ZipStreamReader;
import app.view.ViewHelper;
import com.priretec.book.Book;
import com.priretec.book.BookLibrary;
import com.priretec.book.VerseRef;

/**
 * Fields such as state, title, testament, context and cancelled are not declared here and come
 * from BookReader.
 */
public final class SqliteBible  extends BookReader {
	
    /**
     * Opened by load, buildWordList or writeLocale, and closed and reset to null by onInit; every
     * query assumes it is open.
     */
    public SQLiteDatabase database = null;
    /**
     * Shared by all instances and built once, on first use, by loadRuby.
     */
    public static RubyDictionary rubyTransformer;
    /**
     * Shared by all instances and built once, on the first cleanText call.
     */
    public static RubyDictionary htmlTransformer;
    /**
     * These flags are set from the info table by readInfo; japanese and chinese follow from the
     * locale it reads and choose the ruby and word-list paths.
     */
    public boolean russianNumbering = false;
    public boolean japanese = false;
    public boolean chinese = false;
    public boolean strongNumbers = false;
    public boolean rightToLeft = false;
    /**
     * Pairs each opening tag string with its closing string, and is handed to skipMapped,
     * matchIgnoringTags and countReplacements wherever verse text is scanned.
     */
    public final ReplacementMap tagMap;
    public final RubyEntryWriter rubyWriter;
    
    public SqliteBible(Context context) {
		super(context);
		tagMap = new ReplacementMap();
		tagMap.put("<S>", "</S>");
	    tagMap.put("<f>", "</f>");
        tagMap.put("<n>", "</n>");
		tagMap.put("<", ">");
		
		rubyWriter = new RubyEntryWriter(13);
	}
    
    // Maps the 1-based book id to the book_number used in the database.
    public static int toBookNumber(int bookId) {
	  	// Worked values: 1 gives 10, 16 gives 160, 17 gives 190, 18 gives 220, 22 gives 260, 23
	  	// gives 290, 25 gives 310, 26 gives 330 and 66 gives 730, so numbers rise with the id but
	  	// skip some multiples of ten.
	  	if (bookId <= 16)
	  		bookId *= 10;
	  	else if (bookId == 17)
	  		bookId = 190;
	  	else if (bookId <= 22)
	  		bookId = (bookId + 4) * 10;
	  	else if (bookId <= 25)
	  		bookId = (bookId + 6) * 10;
	  	else if (bookId <= 66)
	  		bookId = (bookId + 7) * 10;
	  	else {
	  		// Ids above 66 are logged and only multiplied by ten, e.g. 67 gives 670.
	  		Logger.logWithTag(SqliteBible.class.getSimpleName(), "this book id is not supported: " + bookId);
	  		bookId *= 10;
	  	}
	  	return bookId;
	}
    
    @Override
     public void onInit() {
    	// Closing the database and clearing the books makes the next load rebuild both; with no
    	// database open, nothing happens and the books stay.
    	if (database != null) {
            database.close();
            database = null;
            final BookLibrary bookManager = state;
            bookManager.books.clear();
        }
    }
    
    @Override
    public VerseRef getVerse(int bookId, int chapterIndex, int verseIndex) {
    	// Negative verse indices are clamped to the first verse.
    	if (verseIndex < 0)
    		verseIndex = 0;
    	// Returned as is when no row matches, so a missing verse comes back with the literal text
    	// null rather than a null reference.
    	VerseRef temp = new VerseRef(bookId, chapterIndex, verseIndex, "null");
    	
    	final int bookNumber = toBookNumber(bookId);
        // Chapter index 2 and verse index 4 query chapter 3, verse 5, since the columns are
        // 1-based.
        final Cursor cursor = database.rawQuery("select verse, text from verses where book_number=? and chapter=? and verse=?", 
        		new String[]{Integer.toString(bookNumber), Integer.toString(chapterIndex+1), Integer.toString(verseIndex+1)});
        // If several rows match, the last one with non-null text wins.
        while (cursor.moveToNext()) {
            String text = cursor.getString(1);
            if(text!= null) {
            	text = cleanText(text);
            	temp = new VerseRef(bookId, chapterIndex, verseIndex, text);
            }
        }
        cursor.close();
        return temp;
    }
    
    @Override
    public int countVerses(int bookId, int chapterIndex) {
    	bookId = toBookNumber(bookId);
    	final Cursor cursor = database.rawQuery("select verse from verses where book_number=? and chapter=?", 
    			new String[]{Integer.toString(bookId), Integer.toString(chapterIndex+1)});
    	final int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    @Override
    public ArrayList getChapterVerses(int bookId, int chapterIndex) {
    	ArrayList rt = new ArrayList();
    	final int bookNumber = toBookNumber(bookId);
        final Cursor cursor = database.rawQuery(
        		"select verse, text from verses where book_number=" + bookNumber + " and chapter=" + (chapterIndex+1) + " order by verse asc", null);
        VerseRef temp;
        while (cursor.moveToNext()) {
        	// The verse column is turned back into a 0-based index, so verse 1 becomes 0.
        	final int verseIndex = cursor.getInt(0) -1;
        	final String text = cursor.getString(1);
        	// A null text is only logged; cleanText turns it into an empty string, so the verse is
        	// still added.
        	if (text == null) {
        		Logger.log(this, "sql text value is null. bookId:" + bookId + " chapterIndex:" + chapterIndex + " verseIndex:" + verseIndex);
        	}
        	temp = new VerseRef(bookId, chapterIndex, verseIndex, cleanText(text));
        	rt.add(temp);
        }
        cursor.close();
        return rt;
    }
    
	/**
	 * Returns a VerseRef with empty text for each verse that every term matches, walking books in
	 * library order; setting cancelled stops both the book loop and the row loop.
	 */
	@Override
    public ArrayList search(ArrayList termList, boolean ignoreCase, ProgressListener listener) {
		cancelled = false;
		final ArrayList rt = new ArrayList();
		if (termList.isEmpty())
			return rt;
		
		final BookLibrary bookManager = state;
		
		// Terms are normalized in place before matching, using the library's classical setting.
		normalizeTerms(termList, bookManager.classical);
		
		for (int i = 0; i < bookManager.books.size() && !cancelled; i++) {
			final Book book = bookManager.getBook(i);
			final int intBookId = book.id;
			final int bookNumber = toBookNumber(intBookId);

			// Reports the book id, its position in the library and the hits so far, once per book
			// before its rows are read.
			listener.onProgress(intBookId, i, rt.size());
			final Cursor cursor = database.rawQuery("select verse, text, chapter from verses where book_number=" 
					+ bookNumber + " order by book_number, chapter asc", null);
			while (cursor.moveToNext() && !cancelled) {
				final String text = cursor.getString(1);
				if (text == null)
					continue;
				// A verse is a hit only when all terms match, so with two terms and one match the
				// count is 1 and the verse is skipped.
				int matchCount = 0;
				for (String term : (ArrayList<String>) termList) {
					if (matchIgnoringTags(text, 0, text.length(), term, ignoreCase, tagMap))
						++matchCount;
				}
				if (matchCount == termList.size()) {
					final int chapterIndex = cursor.getInt(2) - 1;
					final int verseIndex = cursor.getInt(0) - 1;
					rt.add(new VerseRef(intBookId, chapterIndex, verseIndex, ""));
				}
			}
			cursor.close();
		}
		return rt;
    }
	
	/**
	 * When hasMatches() is true, the current database and books are kept; otherwise the reader is
	 * reset and the file at title is reopened.
	 */
	@Override
	public void load() throws IOException {
		final Testament testament = this.testament;
		testament.name();
		final boolean hasMatches = hasMatches();
		final BookLibrary bookManager = state;
		
		if (hasMatches) {
			bookManager.books.size();
		} else {
			onInit();
			// Opening sits outside the try, so an error here propagates as thrown rather than as
			// an IOException.
			database = SQLiteDatabase.openDatabase(title, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
		    	database.beginTransaction();
		    	final File f = new File(title);
				final String titleNoExt = FileUtils2.getBaseNameFromPath(f.getName());
				
				// readInfo may fill the books from a cached _book_info row; only when it adds none
				// are they derived from the tables.
				readInfo(titleNoExt);
				
				if (bookManager.books.size() == 0) {
					Logger.log(this, "mBookManager.getCount() 0");
					final String bi = buildBookInfo(testament);
					parseBookInfo(bi);
				}

				// Marking success lets endTransaction commit; an exception skips this line, so
				// endTransaction rolls back.
				database.setTransactionSuccessful();
			} catch(SQLiteException e) {
				// The partly built list is dropped, and the error, including an invalid chapter
				// count from buildBookInfo, is rethrown as an IOException.
				bookManager.books.clear();
				Logger.log(this, "failed to open database:" + e);
				throw new IOException(e.getMessage());
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		}
	}
	
    /**
     * Collects distinct words from every verse into a sorted map and writes them to wordlist.txt
     * in the database's folder; errors while reading are printed, and the words found so far are
     * still written.
     */
    public void buildWordList(File file, DispatchingCallback listener) {
    	onInit();
	    final String title = file.getAbsolutePath();
		database = SQLiteDatabase.openDatabase(title, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	Cursor cursor = null;
    	final TreeMap<String, String> wordMap = new TreeMap<>();
    	RubyDictionary jap = new RubyDictionary();
    	final MapFiller wordMapFiller = new MapFiller(wordMap, 0);
    	int row = 0;
    	try {
    		// Uses the file name with its extension as the version name, unlike load, which strips
    		// it.
    		readInfo(file.getName());
    		
    		// Chinese uses a shared dictionary loaded once from the cedict.txt asset, Japanese
    		// uses the ruby dictionary, and other languages keep an empty one.
    		if(chinese) {
    			if (BookReader.translator == null) {
    				(BookReader.translator = new RubyDictionary()).loadAsset(context, "cedict.txt");
    			}
    			jap = BookReader.translator;
    		} else if(japanese) {
    			jap = loadRuby();
    		}

    		cursor = database.rawQuery("select text from verses", null);
    		final int rowCount = cursor.getCount();

    		final StringBuilder sb = new StringBuilder();

            while (cursor.moveToNext())
            {
                ++row;
                // Progress goes out for rows 1, 301, 601 and so on, with the total row count
                // first.
                if(row % 300 == 1)
                	listener.onProgress(rowCount, 0, row);
            	final String originalText = cursor.getString(0);
            	if (originalText == null)
            		continue;

            	// For Chinese, counting replacements into a filler built over wordMap with 1 is
            	// the whole work per row, and the character scan below is skipped.
            	if (chinese) {
		            jap.countReplacements(originalText, tagMap, new MapFiller(wordMap, 1));
	                continue;
			    }

    			// Each character up to 0x20 is skipped, and so is each span from a '<' to the
    			// index skipMapped returns; any other character starts a run of one script, taken
    			// as a word.
    			for (int i = 0; i < originalText.length(); ++i) {
                    char c = originalText.charAt(i);
                    
                    if (c <= 0x20)
                        continue;
                    
                    if (c == '<') { // tag
                        i = RubyDictionary.skipMapped(originalText, i, tagMap);
                        if (i < 0)
                            break;
                        continue;
                    }
                    
                    sb.delete(0, sb.length());
                    for (; ; ) {
                        // CJK ideographs from U+4E00 to U+9F9F plus the iteration mark U+3005 form
                        // a run.
                        if ((c >= 0x4E00 && c < 0x9FA0) || c == 0x3005) { // Kanji
                            sb.append(c);
                        } else break;

                        if (++i >= originalText.length()) {
                            break;
                        }
                        c = originalText.charAt(i);
                    }
                    String word;
                    // In Japanese text, a kanji run is added with an empty value only when it is
                    // new and the ruby dictionary gives no replacements for it through
                    // wordMapFiller.
                    if (sb.length() != 0 && japanese) {
    					word = sb.toString();
    					if (!wordMap.containsKey(word) && jap.countReplacements(word, null, wordMapFiller) == 0)
    						wordMap.put(word, "");
                        // Stepping back lets the outer ++i revisit the character that ended the
                        // run; if the run reached the end, i becomes length - 1 and the loop ends.
                        --i;
                        continue;
                    }
                    if (sb.length() == 0) {
                        for (; ; ) {
                            // Katakana runs include the middle dot U+30FB.
                            if (TextUtil.isKatakana(c) || c == 0x30FB) {
                                sb.append(c);
                            } else break;

                            if (++i >= originalText.length()) {
                                break;
                            }
                            c = originalText.charAt(i);
                        }
                    }
                    if (sb.length() == 0) {
                        for (; ; ) {
                            // Letters below U+077F or in the Latin Extended Additional, Greek
                            // Extended, Latin Extended-C or Hangul Syllables blocks form a run;
                            // digits and punctuation end it.
                            if (Character.isLetter(c) && (
                                    c < 0x077F ||
                                            (c >= 0x1E00 && c <= 0x1EFF) ||
                                            (c >= 0x1F00 && c <= 0x1FFF) ||
                                            (c >= 0x2C60 && c <= 0x2C7F) ||
                                            (c >= 0xAC00 && c <= 0xD7AF) // Korean
                            ))
                            {
                                sb.append(c);
                            } else break;

                            if (++i >= originalText.length()) {
                                break;
                            }
                            c = originalText.charAt(i);
                        }
						// Upper-casing the first letter makes word and Word share the single key
						// Word.
						if (sb.length() != 0)
                        	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                    }
                    if (sb.length() == 0)
                        continue;

                    word = sb.toString();

                    if(!wordMap.containsKey(word))
						wordMap.put(word, "");

                    --i;
                }
                
                // Reading stops once the map holds more than 65500 words, and what was collected
                // is still written.
                if  (wordMap.size() > 65500) {
                	Logger.log(this, "the items in the wordlist are over 50000.");
                	break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		listener.onProgress(cursor.getCount(), 0, row);
        		cursor.close();
        	}
        }
    		
        try {
        	wordMap.size();
        	final File wordlistFile = new File(file.getParent(), "wordlist.txt");
        	// Entries come out in TreeMap key order as key, tab, value and newline, encoded as
        	// UTF-16; an existing file is overwritten.
        	final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(wordlistFile), "UTF-16");
        	try {
        		for (Map.Entry<String, String> e : wordMap.entrySet()) {
        			writer.write(e.getKey());
        			writer.write('\t');
        			writer.write(e.getValue());
					writer.write('\n');
        		}
        	} finally {
        		writer.flush();
        		writer.close();
        	}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    }

	/**
	 * Builds one line per book as id, tab, chapter count, tab, long name; a null testament
	 * includes all 66 ids, and books without a name row are logged and left out.
	 */
	public String buildBookInfo(Testament testament) {
		final StringBuilder bookInfoBuilder = new StringBuilder();
		Cursor cursor = null;

		try {
			final SparseArray<String> bookNames = new SparseArray<>();
			cursor = database.rawQuery("select book_number, long_name from books", null);
			while (cursor.moveToNext()) {
				if (cursor.getString(1) != null)
					bookNames.put(cursor.getInt(0), cursor.getString(1));
			}
			cursor.close();

			for (int bookId = 1; bookId <= 66; ++bookId) {
				final int bookNumber = toBookNumber(bookId);
				if (testament != null && testament != testamentOf(bookId))
					continue;
				final String bookName = bookNames.get(bookNumber);
				if (bookName == null) {
					Logger.log(this, "BookId(" + bookId + ") is not found in this database.");
					continue;
				}
				// Chapters are counted as rows with verse 1; a count of 0 or above 300 aborts the
				// whole build.
				cursor = database.rawQuery("select chapter from verses where book_number=" + bookNumber + " and verse=1", null);
				final int chapterCount = cursor.getCount();
				if (chapterCount == 0 || chapterCount > 300) {
					throw new SQLiteException("SQLiteException: chapterCount(" + chapterCount + ") is invalid. book: ");
				}

				bookInfoBuilder.append(bookId);
				bookInfoBuilder.append('\t');
				bookInfoBuilder.append(chapterCount);
				bookInfoBuilder.append('\t');
				bookInfoBuilder.append(bookName);
				bookInfoBuilder.append('\n');

				cursor.close();
			}

		} finally {
			// Closes the cursor left open when the exception above is thrown inside the loop.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bookInfoBuilder.toString();
	}

	/**
	 * Loads the shared ruby dictionary once, in bar mode, from the ruby.txt asset, and reorders
	 * slash-separated targets so that a/b/c becomes c, newline, b, newline, a.
	 */
	public RubyDictionary loadRuby() {
        if (rubyTransformer == null) {
        	rubyTransformer = new RubyDictionary();
			rubyTransformer.barMode = true;
        	rubyTransformer.loadAsset(context, "ruby.txt");
        	
        	for(DictionaryEntry de : (ArrayList<DictionaryEntry>) rubyTransformer.entries) {
        		if(de.to.contains("/")) {
        			final StringBuilder sb = new StringBuilder();
        			final String[] parts = de.to.split("/");
        			
        			for(int i = parts.length - 1; i >= 1; --i) {
        				sb.append(parts[i]);
        				sb.append("\n");
        			}
        			sb.append(parts[0]);

        			de.to = sb.toString();
        		}
        	}

        	// Called only after every entry has been rewritten.
        	rubyTransformer.onLoaded();
		}
        
        return rubyTransformer;
	}
	
	/**
	 * Adds a Book for each line in buildBookInfo's form whose id belongs to the current testament,
	 * with one entry labelled Chapter n per chapter.
	 */
	public void parseBookInfo(String storedBookInfo) {
		final String[] infoElements = storedBookInfo.split("\n");
		final Testament testament = this.testament;
		final BookLibrary bookManager = state;
		
		for (String infoElement : infoElements) {
			final String[] infoParts = infoElement.split("\t");
			// Lines without exactly three tab-separated fields, including the single empty one an
			// empty string yields, are logged and skipped; a non-numeric id or count makes
			// parseInt throw NumberFormatException.
			if (infoParts.length != 3) {
				Logger.log(this, "ERROR----------- tab count is not 3. " + infoElement);
				continue;
			}
			final int bookNumber = Integer.parseInt(infoParts[0]);
			final int chapterCount = Integer.parseInt(infoParts[1]);
			
			if (testament == testamentOf(bookNumber)) {
				final String bookName = infoParts[2];
				final ZipStreamReader zis = new ZipStreamReader(0);
				zis.entries = new ArrayList<>();

				for(int i = 0; i < chapterCount; ++i)
					zis.entries.add(new ViewHelper(String.format("Chapter %d", i + 1)));

				final Book book = new Book(bookNumber, bookName, zis);
				bookManager.books.add(book);
			}
		}
	}
    
    /**
     * Matches info names without regard to case, then stores the version name, locale and
     * description in the library; the locale stays null when no language row exists.
     */
    public void readInfo(String default_title) {
        Locale locale = null;
        String description = "";
        
        final SQLiteDatabase database = this.database;
        final Cursor cursor = database.rawQuery("select name, value from info", null);
        
        while (cursor.moveToNext()) {
            final String name = cursor.getString(0);
            final String value = cursor.getString(1);
            if (name == null || value == null)
                continue;
            if (name.equalsIgnoreCase("language")) {
                // Only the first space-separated token is used as the language code.
                locale = new Locale(value.split(" ")[0]);
            } else if (name.equalsIgnoreCase("_language")) {
                // The limit -1 keeps empty trailing fields, so ja_JP_ gives three parts; the value
                // needs at least one underscore for a country part.
                final String[] lparts = value.split("_", -1);
                locale = new Locale(lparts[0], lparts[1]);
            } else if (name.equalsIgnoreCase("_book_info")) {
            	// Books are appended, filtered by the current testament.
            	parseBookInfo(value);
            } else if (name.equalsIgnoreCase("description")) {
				description = value;
			} else if (name.equalsIgnoreCase("russian_numbering")) {
				russianNumbering = Boolean.parseBoolean(value);
			} else if (name.equalsIgnoreCase("strong_numbers")) {
                strongNumbers = Boolean.parseBoolean(value);
            } else if (name.equalsIgnoreCase("right_to_left")) {
                rightToLeft = Boolean.parseBoolean(value);
            }
        }
        cursor.close();
        final BookLibrary bookManager = state;
        bookManager.name = "";
        bookManager.versionName = default_title;
		bookManager.locale = locale;
        bookManager.comment = description;
        japanese = TextUtil.isSameLanguage(Locale.JAPANESE, locale);
        chinese = TextUtil.isSameLanguage(Locale.CHINESE, locale);
        Objects.toString(locale);
    }
    
	/**
	 * Null or empty text becomes empty; Japanese text first gets ruby annotations, then each span
	 * from a '<' to the index skipMapped returns is dropped, and the rest passes through
	 * htmlTransformer.
	 */
	public String cleanText(String text) {
        // Built once and shared; it maps the database's markup to HTML, e.g. the J pair to a
        // red_letter span.
        if (htmlTransformer == null) {
        	htmlTransformer = new RubyDictionary();
        	htmlTransformer.add(new DictionaryEntry("<br/>", "<br>"));
        	htmlTransformer.add(new DictionaryEntry("<pb/>", ""));
        	htmlTransformer.add(new DictionaryEntry("<e>", "<b>"));
        	htmlTransformer.add(new DictionaryEntry("</e>", "</b>"));
        	htmlTransformer.add(new DictionaryEntry("<h>", "\n<b>"));
        	htmlTransformer.add(new DictionaryEntry("</h>", "</b>\n"));
        	htmlTransformer.add(new DictionaryEntry("<J>", "<span class='red_letter'>"));
        	htmlTransformer.add(new DictionaryEntry("</J>", "</span>"));
        	htmlTransformer.add(new DictionaryEntry("<t>", "\n\t"));
        	htmlTransformer.add(new DictionaryEntry("</t>", ""));
        	htmlTransformer.onLoaded();
		}
		
		if (text == null || text.isEmpty()) {
			return "";
		}
        
        if (japanese) {
        	final String textWithRuby = loadRuby().annotate(text, rubyWriter);
            text = textWithRuby;
        }

        final StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if (c == '<') { // tag
                i = RubyDictionary.skipMapped(text, i, tagMap);
                // A result of -1 drops the rest of the text.
                if (i == -1)
                    break;
            } else {
                sb.append(c);
            }
        }
        
        return htmlTransformer.normalize(sb.toString());
    }

	/**
	 * Stores the locale as language_country_variant, e.g. ja_JP_ for Japanese in Japan, and the
	 * book list for all testaments, so a later readInfo finds both; a null locale changes nothing.
	 */
	public void writeLocale(File file, Locale locale) {
		if (locale == null)
			return;

		onInit();
		database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		ContentValues content;

		content = new ContentValues();
		content.put("name", "_language");
		content.put("value", locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant());
		// update returns the number of rows changed, so 0 means no such row exists yet and one is
		// inserted.
		if (database.update("info", content, "name='_language'", null) == 0) {
			database.insert("info", null, content);
		}

		// buildBookInfo can throw SQLiteException here, after the language row has been written.
		final String bi = buildBookInfo(null);

		content = new ContentValues();
		content.put("name", "_book_info");
		content.put("value", bi);
		if (database.update("info", content, "name='_book_info'", null) == 0) {
			database.insert("info", null, content);
		}
	}
}
