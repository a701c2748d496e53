/*
 * Views one chapter's table inside the shared ByteBuffer, starting at offset and holding count
 * entries. Each entry is two little-endian ints: text offset, then length. getEntry seeks
 * absolutely, while sequential readers call resetPosition and then readIntFrom twice per entry.
 */
package app.bible.storage;

import android.util.Log;

import java.nio.ByteBuffer;

import app.util.Logger;

public final class SentenceIndex {

	public SentenceIndex(ByteBuffer buffer_, int offset_, int count_) {
		this.buffer = buffer_;
		this.offset = offset_;
		this.count = count_;
	}

	/**
	 * Reads the offset/length pair of the given entry; each entry takes 8 bytes.
	 */
	public final Range getEntry(int verse) {
		int pos = offset + 8 * verse;
		buffer.position(pos);
		return new Range(DatabaseParser.readIntFrom(buffer, scratch),
				DatabaseParser.readIntFrom(buffer, scratch));
	}

	/**
	 * Span from the first entry's start to the last entry's end: first offset 100, last offset 400
	 * with length 50 gives 350. Needs count to be at least one.
	 */
	public final int getTextLength() {
		Range first = getEntry(0);
		Range last = getEntry(count-1);
		return last.offset+last.length - first.offset;
	}

	public final ByteBuffer buffer;
	public final int offset;
	public final int count;
	
	public final void resetPosition() {
		int posvalue = this.offset;
		buffer.position(posvalue);
		if(posvalue != buffer.position()) {
			Logger.log(Log.ERROR, DatabaseParser.logTag, String.format("resetBufferPosition:%d/%d", posvalue, buffer.position()));
		}
	}
	public final byte[] scratch = new byte[4];
	

}
