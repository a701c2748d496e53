/*
 * Reads text entries of "wordlist.zip", from a file at that relative path when one exists and
 * otherwise from the given AssetManager. openWordlistEntry returns a ZipInputStream positioned at
 * the named entry, which the caller closes. readWordlistText opens the same entry three times: to
 * read a BOM prefix, to let UniversalDetector guess the charset, and to decode the text through
 * FileUtils2.readEntryText.
 */
package app.bible.storage;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.mozilla.universalchardet.UniversalDetector;

import app.util.FileSource;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.PathUtils;
import app.util.ZipStreamReader;

public abstract class WordlistLoader {
	public final static ZipStreamReader zipHelper = new ZipStreamReader();

	public static ZipInputStream openWordlistEntry(android.content.res.AssetManager manager,
			final String path) throws IOException {
		final String entry_name = FileUtils2.getBaseNameFromPath("wordlist.zip") + "/" + path;
		InputStream file = null;
		try {
			File data_file = new File("wordlist.zip");
			if (data_file.isFile()) {
				file = new BufferedInputStream(new FileInputStream(data_file));
				int max = (int) data_file.length();
				// Marking the whole file lets reset return to its start when seekToEntry throws;
				// entries are then scanned from the beginning.
				file.mark(max);
			}
			if(file == null){
				file = manager.open("wordlist.zip", AssetManager.ACCESS_STREAMING);
			}
			try {
				zipHelper.seekToEntry((InputStream)file, entry_name);
			} catch (Exception ex) {
				ex.printStackTrace();
				file.reset();
			}
			ZipInputStream stream = new ZipInputStream(file);
			while (true) {
				ZipEntry entry = stream.getNextEntry();
				if (entry == null) {
					break;
				}
				entry.getName();
				if (entry.getName().equals(entry_name)) {
					return stream;
				}
			}
			Logger.print("k", "the entry not exists:"+entry_name);
		} catch(Exception ex){
			Logger.print("k", "error:"+entry_name);
			ex.printStackTrace();
		}
		// Reached only when the entry was not found or something failed. Every such path closes
		// the input and ends in IOException.
		if(file != null){
			file.close();
		}
		{
			throw new IOException(PathUtils
					.join("Couldnt find the entry: ", entry_name));
		}
	}

	public static String readWordlistText(android.content.res.AssetManager manager, final String path) throws IOException {
		{
			
			ZipInputStream stream = openWordlistEntry(manager, path);
			try {

				byte[] bom;
				{
					bom = FileUtils2.readBomPrefix(stream);
				}
				stream.close();
				stream = null;
				{
					stream = openWordlistEntry(manager, path);
	
					File extra = new File("");
	
					UniversalDetector detector = new UniversalDetector(null);
	
					byte[] buf = new byte[1024];
					int sumReaded = 0;
					int nread;
					// The detector receives 1024-byte chunks until it reports done or the entry
					// ends.
					while ((nread = stream.read(buf)) > 0 && !detector.isDone()) {
						detector.handleData(buf, 0, nread);
						sumReaded += nread;
					}
					detector.dataEnd();
	
					String encoding = detector.getDetectedCharset();
					/*
					 * result is null if there is only ASCII chars or not enough
					 * input
					 */
					detector.reset();
	
					// An empty entry and an undetected charset both use
					// FileUtils2.DEFAULT_CHARSET_NAME.
					if (sumReaded == 0) {
						encoding = FileUtils2.DEFAULT_CHARSET_NAME;
					}
					FileSource output = new FileSource();
					output.lock = extra;
					if (encoding == null) {
						encoding = FileUtils2.DEFAULT_CHARSET_NAME;
					}
					output.data = encoding;
					// finished records whether readBomPrefix returned a non-null prefix.
					output.finished = bom != null;
					Logger.print("k", "encoding:"+encoding);
					
					stream.close();
					stream = null;
					{
						stream = openWordlistEntry(manager, path);

						String text;
						text = FileUtils2.readEntryText(stream, output);

						return text;
						
					}
				}
			} finally {
				// Each planned close sets stream to null, so this only closes a stream left open
				// by an exception.
				if(stream != null){
					stream.close();
					stream = null;
				}
			}
				
	
		}
	}
}
