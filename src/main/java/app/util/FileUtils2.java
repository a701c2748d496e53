/*
 * Static helpers for file system work and for reading binary headers and encoded text. The
 * little-endian readers and expectTag need a single read call to fill the buffer, and throw
 * IOException otherwise. readUtf16Text and readEntryText use readBomPrefix or
 * FileSource.getBomBytes, together with FileSource.effectiveLength, to decide how many leading
 * mark bytes to skip before decoding, and both close their stream.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

public abstract class FileUtils2 {
    public static final String DEFAULT_CHARSET_NAME = Charset.defaultCharset().name();
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    /**
     * canWrite alone can report true for a directory that still refuses new files, so a real
     * temporary file is created and deleted; the result is whether that delete succeeded, and an
     * IOException gives false.
     */
    public static boolean isDirectoryWritable(File filePath) {
        if (!filePath.canWrite()) {
            return false;
        }
        try {
            File testFile = File.createTempFile("test-dir-write", null, filePath);
            return testFile.delete();
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Fills the whole buffer with one read, then compares only its first tag.length() bytes, each
     * cast to a char, with tag; the buffer must be at least as long as tag, and any extra bytes
     * are consumed unchecked.
     */
    public static void expectTag(InputStream profile, byte[] buffer, String tag) throws IOException {
        if (profile.read(buffer) != buffer.length) {
            throw new IOException("Couldn't read tag");
        } else {
            StringBuilder builder = new StringBuilder();

            for(int index = 0; index < tag.length(); ++index) {
                builder.append((char)buffer[index]);
            }

            String found = builder.toString();
            if (!found.equals(tag)) {
                throw new IOException("Not found tag:" + tag + " != " + found);
            }
        }
    }
    /**
     * Copies in 1024-byte chunks into a created or truncated destination; both streams close even
     * when a read or write throws.
     */
    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];

            int read;
            while((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes children depth first and stops at the first failure, leaving the remaining entries
     * and the directory in place; a directory whose listing fails is still deleted directly if
     * possible.
     */
    public static boolean deleteRecursively(File filePath) {
        if (filePath == null) {
            return false;
        }
        if (filePath.isDirectory()) {
            File[] entryList = filePath.listFiles();
            if (entryList != null) {
                for (File entry : entryList) {
                    if (!deleteRecursively(entry)) {
                        return false;
                    }
                }
            }
        }
        return filePath.delete();
    }

    public static String getBaseName(File filePath) {
        String fileName = filePath.getName();
        // Example: "a.tar.gz" gives "a.tar", while ".profile" keeps its name because a dot at
        // index 0 does not count as an extension.
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
    }
    public static String getBaseNameFromPath(String path) {
        if (path == null) {
            return "";
        } else {
            File filePath = new File(path);
            return getBaseName(filePath);
        }
    }
    /**
     * Consumes up to four bytes even when no mark matches, so callers must reposition the stream.
     * Later checks override earlier ones: FF FE 00 00 first matches the two-byte UTF-16 mark, then
     * becomes the four-byte UTF-32 little-endian mark. Fewer than two bytes read gives null.
     */
    public static byte[] readBomPrefix(InputStream stream) throws IOException {
        byte[] prefix = new byte[4];
        int read = stream.read(prefix);
        int length = 0;
        if (read >= 2) {
            if (prefix[0] == (byte)-1 && prefix[1] == (byte)-2) { // Utf16 Little Endian
                length = 2;
            }
            if (prefix[0] == (byte)-2 && prefix[1] == (byte)-1) { // Utf16 Big Endian
                length = 2;
            }
            if (prefix[0] == (byte)-17 && prefix[1] == (byte)-69 && prefix[2] == (byte)-65) { // Utf8
                length = 3;
            }
            if (read == 4) {
                if (prefix[0] == (byte)-1 && prefix[1] == (byte)-2 && prefix[2] == (byte)0 && prefix[3] == (byte)0) {
                    length = 4;
                }
                if (prefix[0] == (byte)0 && prefix[1] == (byte)0 && prefix[2] == (byte)-2 && prefix[3] == (byte)-1) {
                    length = 4;
                }
            }
            return length == 0 ? null : Arrays.copyOf(prefix, length);
        } else {
            return null;
        }
    }

    /**
     * Sums file lengths through nested directories; directories add nothing of their own, and an
     * unlistable one counts as 0.
     */
    public static long getTotalSize(File filePath) {
        long rawSize = 0L;

        if (filePath.isDirectory()) {
            File[] entryList = filePath.listFiles();

            if (entryList == null) {
                return 0L;
            } else {
                for(File entry : entryList) {
                    rawSize += entry.isDirectory() ? getTotalSize(entry) : entry.length();
                }
            }
        } else {
            rawSize = filePath.length();
        }

        return rawSize;
    }

    /**
     * Searches the whole path for the last dot: "notes.txt" gives "txt", "notes." gives an empty
     * string, and a path with no dot gives null.
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            int dotIndex = filePath.lastIndexOf(".");
            return dotIndex != -1 ? filePath.substring(dotIndex + 1) : null;
        }
    }
    public static boolean hasExtension(String filePath) {
        if (filePath == null) {
            return false;
        } else {
            try {
                File entry = new File(filePath);
                String fileName = entry.getName();
                return fileName.contains(".");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    /**
     * data needs at least four bytes and the read must fill all of it; only the first four are
     * combined, masked with 0xff to stop sign extension. Example: 01 02 00 00 gives 513, and a
     * fourth byte of 0x80 or more gives a negative int.
     */
    public static int readInt32LE(InputStream stream, byte[] data) throws IOException {
        if (stream.read(data) != data.length) {
            throw new IOException("Couldn't read bytes from the info file.");
        }
        return ((data[3] & 0xff) << 24) + ((data[2] & 0xff) << 16) + ((data[1] & 0xff) << 8) + (data[0] & 0xff);
    }
    public static int readInt16LE(InputStream profile) throws IOException {
        byte[] sizeBuffer = new byte[2];

        if (profile.read(sizeBuffer) != sizeBuffer.length) {
            throw new IOException("Couldn't read bytes from the info file.");
        } else {
            return (sizeBuffer[0] & 0xff) + ((sizeBuffer[1] & 0xff) << 8);
        }
    }

    /**
     * 46 is the character code for '.'. The last dot anywhere in the path is used, so "dir.v/file"
     * gives "dir", while a dot at index 0 or no dot leaves the path unchanged.
     */
    public static String getPathWithoutExtension(String path) {
        if (path == null) {
            return "";
        } else {
            String fullPath = (new File(path)).getPath();
            int dotIndex = fullPath.lastIndexOf(46);
            return dotIndex <= 0 ? fullPath : fullPath.substring(0, dotIndex);
        }
    }

    public static String readUtf16Text(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        BufferedReader reader = null;

        String text;
        try {
            // readBomPrefix consumed up to four bytes, so the position is reset. Example: FF FE
            // gives 0, so the UTF-16 decoder reads the mark and picks little-endian. FE FF gives
            // 2, which skips the mark and leaves the decoder on its big-endian default. No mark
            // gives 0.
            stream.getChannel().position((long) FileSource.effectiveLength(readBomPrefix(stream), "UTF-16"));
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-16"));

            StringBuilder builder = new StringBuilder();
            int read;
            while ((read = reader.read()) != -1) {
                builder.append((char) read);
            }

            text = builder.toString();
        } catch (Throwable e) {
            if (reader == null) {
                stream.close();
            } else {
                reader.close();
            }
            throw e;
        }

        reader.close();
        return text;
    }

    /**
     * The zip stream is closed on every path, so only one entry can be read per stream. The
     * charset name in source.data drives both the skip and the decoding; a finished UTF-8 source
     * skips three bytes.
     */
    public static String readEntryText(ZipInputStream stream, FileSource source) throws IOException {
        try {
            String charset = (String) source.data;
            // Until finished is set, getBomBytes returns null, so nothing is skipped.
            int skip = FileSource.effectiveLength(source.getBomBytes(), charset);

            for(byte[] single = new byte[1]; skip > 0 && stream.read(single) > 0; --skip) {
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, (String) source.data));
            StringBuilder builder = new StringBuilder();

            int read;
            while ((read = reader.read()) != -1) {
                builder.append((char) read);
            }

            return builder.toString();
        } finally {
            stream.close();
        }
    }
}
