/*
 * Has two separate uses chosen by kind. seekToEntry walks a zip stream's local headers to place it
 * at one entry, and highlightRanges bolds the Point ranges held in entries. The seek reads each
 * 30-byte header and compares the name. It skips the extra field and data by the stored size while
 * counting the offset from the marked start, and on a match resets and skips back to that offset.
 * readFully, skipFully and readInt are its little-endian byte helpers.
 */
package app.util;

import android.graphics.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

// Kind -1: moves a zip stream to an entry's local header. Kind 0: a list of entries
// (chapters, or Point(start, length) match ranges).
public final class ZipStreamReader {
    public final int kind;
    /**
     * A raw list whose elements depend on the use; highlightRanges casts every element to Point.
     */
    public ArrayList entries;

    public ZipStreamReader() {
        this(-1);
    }

    public ZipStreamReader(int kind) {
        this.kind = kind;
    }

    // Leaves the stream at entryName's local header; when absent, back at the start and throws.
    public void seekToEntry(InputStream in, String entryName) throws Exception {
        if (!in.markSupported()) return; // the caller's linear scan finds the entry
        // The mark covers the whole walk, so reset returns to the start even after many entries
        // have been skipped.
        in.mark(Integer.MAX_VALUE);
        byte[] header = new byte[30];
        long offset = 0;
        // The loop stops at the first header without the local-file signature, such as the start
        // of the central directory.
        while (readFully(in, header) && readInt(header, 0, 4) == 0x04034b50) {
            int flags = readInt(header, 6, 2);
            // The size field at offset 18 is masked so it reads as unsigned.
            long size = readInt(header, 18, 4) & 0xffffffffL;
            int nameLength = readInt(header, 26, 2);
            int extraLength = readInt(header, 28, 2);
            byte[] name = new byte[nameLength];
            if (!readFully(in, name)) break;
            if (new String(name, StandardCharsets.UTF_8).equals(entryName)) {
                in.reset();
                // Skipping offset bytes from the mark lands on the first byte of the matching
                // header, so the caller reads that header again.
                skipFully(in, offset);
                return;
            }
            if ((flags & 8) != 0) break; // sizes follow the data: cannot skip
            skipFully(in, extraLength + size);
            // For example, an entry with a 10-byte name, no extra field and 100 bytes of data
            // moves offset by 140.
            offset += 30 + nameLength + extraLength + size;
        }
        in.reset();
        throw new FileNotFoundException(entryName);
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            // A stream that ends partway through the buffer gives false instead of throwing.
            if (n < 0) return false;
            read += n;
        }
        return true;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            // skip may return 0 without being at the end; one read then tells the end apart from a
            // stall.
            if (n <= 0) {
                if (in.read() < 0) throw new IOException("unexpected end of zip");
                n = 1;
            }
            count -= n;
        }
    }

    private static int readInt(byte[] b, int pos, int length) {
        int value = 0;
        // Bytes are combined from last to first, so 0x34 followed by 0x12 gives 0x1234.
        for (int i = length - 1; i >= 0; i--) value = (value << 8) | (b[pos + i] & 0xff);
        return value;
    }

    // Wraps each Point(start, length) range in <b> and </b>, last range first. findMatches skips
    // tags, so the next term is still found after this one; "##" would read as a header line.
    public String highlightRanges(String text) {
        StringBuilder sb = new StringBuilder(text);
        // Working from the last range backward keeps earlier offsets valid, because each insert
        // only shifts text after it; ranges must be ascending and must not overlap.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Point p = (Point) entries.get(i);
            // Ranges that fall outside the text are skipped rather than throwing.
            if (p.x < 0 || p.x + p.y > sb.length()) continue;
            // The closing tag goes in first so that p.x still points at the range start; "abc"
            // with Point(1, 1) gives "a<b>b</b>c".
            sb.insert(p.x + p.y, "</b>");
            sb.insert(p.x, "<b>");
        }
        return sb.toString();
    }
}
