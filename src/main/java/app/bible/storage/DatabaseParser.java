/*
 * Turns the BOOKLIST block of the database info stream into an in-memory ByteBuffer plus one
 * SentenceIndex per chapter pointing into it. readBooks reads an 8-byte tag, the block's byte
 * count and the book count, copies the block into buffer, and then walks it. Each book is a BOOK
 * tag, a block size and a chapter count. Each chapter is a CHAPTER tag, a block size, a sentence
 * count and 8 bytes per sentence. Every integer is little-endian 32-bit, and the block sizes are
 * read but never used to move the position.
 */
package app.bible.storage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import app.util.Logger;

public final class DatabaseParser {

	public static final String logTag = "Database."
			.concat(DatabaseParser.class.getSimpleName());

	/**
	 * Only the first tag.length() bytes are compared, one byte per char. So "BOOK" in an 8-byte
	 * field ignores the last four bytes.
	 */
	public static void checkTag(final byte[] buffer, final String tag)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tag.length(); i++) {
			sb.append((char) buffer[i]);
		}
		if (!sb.toString().equals(tag)) {
			throw new IOException("Not found tag:" + tag);
		}
	}

	// Little-endian 32-bit integer
	public static int readInt(final byte[] buf) {
		// Example: bytes 10 00 00 00 give 16, and FF FF FF FF wrap to -1.
		int b1 = ((int) buf[3] & 0xff) << 24;
		int b2 = ((int) buf[2] & 0xff) << 16;
		int b3 = ((int) buf[1] & 0xff) << 8;
		int b4 = (int) buf[0] & 0xff;
		return b1 + b2 + b3 + b4;
	}
	
	public static int readIntFrom(final ByteBuffer buffer, byte[] scratch) {
		buffer.get(scratch);
		return readInt(scratch);
	}

	public final ArrayList<Chapter> books = new ArrayList<Chapter>();
	/**
	 * Shared by every SentenceIndex built here; their reads move its position.
	 */
	public ByteBuffer buffer;

	public final void readBooks(ZipInputStream stream) throws IOException {

		int len;

		byte[] tagbuffer = new byte[8];
		byte[] intbuffer = new byte[4];

		len = stream.read(tagbuffer);

		if (len != 8) {
			throw new IOException("Couldn't read tag bytes from the info file.");
		}

		String expected_tag = "BOOKLIST";

		checkTag(tagbuffer, expected_tag);

		len = stream.read(intbuffer);

		if (len != 4) {
			throw new IOException("Couldn't read bytes from the info file.");
		}
		int totalBytes = readInt(intbuffer);

		len = stream.read(intbuffer);
		if (len != 4) {
			throw new IOException("Couldn't read bytes from the info file.");
		}
		int numberOfBooks = readInt(intbuffer);

		if (numberOfBooks > 255) {
			throw new IndexOutOfBoundsException("binary is invalid!");
		}

		{
			byte[] buffer1;
			{
				// A non-positive size falls back to 524288 bytes.
				if (totalBytes <= 0) {
					totalBytes = 1024 * 512;
				}
				buffer1 = new byte[4096];
				this.buffer = java.nio.ByteBuffer.allocate(totalBytes + 100);
				int readlen = stream
						.read(buffer1, 0, Math.min(4096, totalBytes));
				int remain = totalBytes;
				// Copies in chunks of up to 4096 bytes until totalBytes are in or the entry ends.
				// The buffer was allocated zero-filled, so a short entry leaves zeros in the
				// remainder.
				while (readlen > 0) {
					this.buffer.put(buffer1, 0, readlen);
					remain -= readlen;
					if (remain <= 0) {
						break;
					}
					readlen = stream.read(buffer1, 0, Math.min(4096, remain));
				}
			}

		}

		ByteBuffer buffer = this.buffer;
		byte[] tagbuffer2 = new byte[8];
		byte[] buffer2 = new byte[4];
		
		this.buffer = buffer;
		// put left the position after the copied data, so the walk starts again from zero.
		buffer.position(0);

		for (int i = 0; i < numberOfBooks; i++) {
			buffer.get(tagbuffer2);
			checkTag(tagbuffer2, "BOOK");

			int blockSize = readIntFrom(buffer, buffer2);
			int chapters = readIntFrom(buffer, buffer2);

			if (chapters > 1000) {
				String message = "Chapter count is invalid."
						+ "\nBlockSize:" + blockSize + " ChapterCount:"
						+ chapters;
				Logger.debug(this, message);
				throw new IndexOutOfBoundsException(message);
			}

			Chapter book = new Chapter();
			for (int c = 0; c < chapters; c++) {
				buffer.get(tagbuffer2);
				checkTag(tagbuffer2, "CHAPTER");
				int chunkBlockSize = readIntFrom(buffer, buffer2);
				int sentences = readIntFrom(buffer, buffer2);

				if (sentences > 10000) {
					String message = "Sentence count is invalid."
							+ "\nBlockSize:" + chunkBlockSize + " SentenceCount:"
							+ sentences;
					Logger.debug(this, message);
					throw new IndexOutOfBoundsException(message);
				}
				SentenceIndex chapter = new SentenceIndex(buffer, buffer.position(), sentences);
				
				// Skip the sentence table (8 bytes per sentence)
				int sbsize = sentences * 8;
				{
					buffer.position(buffer.position() + sbsize);
				}
				book.blocks.add(chapter);
			}
			books.add(book);
		}
	}
}
