/*
 * Reads a tagged, little-endian binary timing stream, checks it against the book ID and name given
 * to the constructor, and fills segments with one TimedSegment per DATA block. parse walks a fixed
 * header of ATL1, HEAD and BOOK tags, each followed by a 32-bit value that is read and discarded.
 * It then compares the stored ID and a zero-terminated UTF-16LE name, and throws IOException on a
 * mismatch. After that it loops, handing each DATA block to readSegment, until reading the next
 * DATA tag throws.
 */
package app.player;

import app.util.FileUtils2;
import app.util.Logger;

import com.priretec.book.TimedText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Parses binary audio timings written to ATL1 format. */
public final class AudioBookParser {
    /** The file that is being read */
    public final File file;
    /**
     * TimedSegment list, cleared only once the header has matched, so a parse that fails in the
     * header leaves earlier results in place.
     */
    public final ArrayList segments = new ArrayList();
    /** The name of the book */
    public final String bookName;
    /** The book ID number to match against */
    public final int bookId;

    public AudioBookParser(File file, int bookId, String bookName) {
        this.bookId = bookId;
        this.file = file;
        this.bookName = bookName;
    }

    /**
     * The stream must be at the start of the data; the three small buffers are reused for every
     * tag, int and code unit read below and in readSegment.
     */
    public void parse(InputStream inStream) throws IOException {
        byte[] buftag = new byte[4];
        byte[] bufint = new byte[4];
        byte[] bufchar16 = new byte[2];

        FileUtils2.expectTag(inStream, buftag, "ATL1");
        FileUtils2.readInt32LE(inStream, bufint);
        FileUtils2.expectTag(inStream, buftag, "HEAD"); //                BEGIN HEADER
        FileUtils2.readInt32LE(inStream, bufint);

        FileUtils2.expectTag(inStream, buftag, "BOOK"); //                BEGIN BOOK
        FileUtils2.readInt32LE(inStream, bufint);

        // The 32-bit value right after the BOOK block's discarded value is the book ID.
        int bookId = FileUtils2.readInt32LE(inStream, bufint);

        if (this.bookId != bookId)
            throw new IOException("Couldn't read the book bookId properly.");

        StringBuilder builder = new StringBuilder();
        // Reads two bytes per step and stops at a 0x0000 code unit or at end of stream; for
        // example 41 00 42 00 00 00 yields "AB", and the terminator is consumed.
        while(inStream.read(bufchar16) > 0 && (bufchar16[0] != 0 || bufchar16[1] != 0)) {
            String tmp = new String(bufchar16, "UTF-16LE");
            builder.append(tmp);
        }
        String bookName = builder.toString();

        if (!this.bookName.equals(bookName))
            throw new IOException("Couldn't read the book name properly. "+ this.bookName +" != "+ builder);


        // finished with the header, now read the audio segments
        inStream.available();
        // Cleared here so that segments only holds blocks from this parse.
        segments.clear();
        while (true) {
            try {
                // A failure to read the DATA tag is the normal end of the segment list; it is
                // logged only when available() still reports unread bytes.
                FileUtils2.expectTag(inStream, buftag, "DATA");
            }
            catch (Exception err) {
                if (inStream.available() != 0) {
                    Logger.log(this, err.toString());
                }
                // all done unless data remains
                return;
            }

            TimedSegment segment = readSegment(inStream, bufint, buftag, bufchar16);

            segments.add(segment);
        }
    }

    /**
     * Reads one DATA block: its size, a FILE sub-block holding a zero-terminated UTF-16LE file
     * name, then a TIME sub-block holding a 32-bit base offset followed by pairs of 16-bit start
     * and end values.
     */
    private TimedSegment readSegment(InputStream inStream, byte[] bufint, byte[] buftag, byte[] bufchar16) throws IOException {
        int sectionBytes = FileUtils2.readInt32LE(inStream, bufint);

        FileUtils2.expectTag(inStream, buftag, "FILE"); //       BEGIN FILENAME
        int fileBytes = FileUtils2.readInt32LE(inStream, bufint);

        StringBuilder builder = new StringBuilder();
        while(inStream.read(bufchar16) > 0 && (bufchar16[0] != 0 || bufchar16[1] != 0)) {    //        FILENAME
            String tmp = new String(bufchar16, "UTF-16LE");
            builder.append(tmp);
        }

        FileUtils2.expectTag(inStream, buftag, "TIME"); //       BEGIN TIMINGS
        int timeBytes = FileUtils2.readInt32LE(inStream, bufint);

        // The first 4 TIME bytes hold the base offset and each range takes 4 bytes, so timeBytes
        // 12 gives 12 / 4 - 1 = 2 ranges.
        int timingsSize = timeBytes / 4 - 1;
        final int bytesRead = fileBytes + 8;
        // The expected size counts each sub-block's payload plus its 4-byte tag and 4-byte length;
        // a mismatch is only logged and reading goes on.
        if (sectionBytes != bytesRead + timeBytes + 8)
            Logger.log(AudioBookParser.class.getSimpleName(), "DATA != FILE+TIME bytes:" + sectionBytes);
        TimedSegment segment = new TimedSegment(timingsSize);
        segment.fileName = builder.toString();
        // The base offset comes first, also when there are 0 ranges.
        int baseOffset = FileUtils2.readInt32LE(inStream, bufint);

        for (int r = 0; r < timingsSize; r++) {
            // Stored values are scaled by 10 into milliseconds; with base 5000, start 150 and end
            // 700, start becomes 1500 + 5000 = 6500.
            int offset = FileUtils2.readInt16LE(inStream) * 10;
            int endTime = FileUtils2.readInt16LE(inStream) * 10;

            int start = offset + baseOffset;
            // The end is shifted by the base only when it is nonzero and larger than the base; in
            // the example 7000 > 5000, so end becomes 12000. Otherwise it is kept as stored.
            if (endTime != 0 && endTime > baseOffset)
                endTime += baseOffset;
            // Only the timings are filled in; the text is left empty.
            TimedText timedRange = new TimedText("");
            timedRange.startTime = start;
            timedRange.endTime = endTime;
            segment.ranges.add(timedRange);
        }

        return segment;
    }
}
