/*
 * Holds a file with a charset name and works out the byte-order marks that FileUtils2 skips before
 * decoding text. getBomBytes gives a mark only after finished is set, and only for UTF-8, UTF-16
 * and UTF-32 names. effectiveLength turns a mark into a count of bytes to skip, but gives 0 for a
 * little-endian UTF-16 mark, which leaves that mark for the decoder to read. With kind 0, toString
 * expects lock to be a File and data a String.
 */
package app.util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class FileSource {
    /**
     * The no-argument constructor sets this to 0; toString falls back to Object's text for any
     * other value.
     */
    public final int kind;
    public Object lock;
    public Serializable data;
    public boolean finished;


    public FileSource() {
        kind = 0;
    }

    /**
     * Example: FF FE with "UTF-16" gives 0, while FE FF gives 2 and EF BB BF gives 3; null or a
     * single byte gives 0.
     */
    public static int effectiveLength(byte[] data, String charset) {
        boolean isLittleEndianBom = false;
        if (data == null) {
            return 0;
        }
        if (data.length < 2) {
            return 0;
        }
        if (charset.equalsIgnoreCase("UTF-16")) {
            if (data[0] == -1 && data[1] == -2) {
                isLittleEndianBom = true;
            }
            if (isLittleEndianBom) {
                return 0;
            }
        }
        return data.length;
    }

    /**
     * Reads data as the charset name, so data must be a String once finished is true; an unlisted
     * name returns null, just like an unfinished source.
     */
    public byte[] getBomBytes() {
        if (finished) {
            String charset = (String) data;
            byte[] bomBytes;

            if (charset.equalsIgnoreCase("UTF-8")) {
                bomBytes = new byte[3];
                bomBytes[0] = (byte) 0xEF;
                bomBytes[1] = (byte) 0xBB;
                bomBytes[2] = (byte) 0xBF;
                return bomBytes;
            } else if (charset.equalsIgnoreCase("UTF-16LE") || charset.equalsIgnoreCase("UnicodeLittle")) {
                bomBytes = new byte[2];
                bomBytes[0] = (byte) 0xFF;
                bomBytes[1] = (byte) 0xFE;
                return bomBytes;
            } else if (charset.equalsIgnoreCase("UTF-16") ||charset.equalsIgnoreCase("UTF-16BE") || charset.equalsIgnoreCase("UnicodeBig")) {
                bomBytes = new byte[2];
                bomBytes[0] = (byte) 0xFE;
                bomBytes[1] = (byte) 0xFF;


                return bomBytes;
            } else if (charset.equalsIgnoreCase("UTF-32LE")) {
                bomBytes = new byte[4];
                bomBytes[0] = (byte) 0xFF;
                bomBytes[1] = (byte) 0xFE;
                bomBytes[2] = (byte) 0x00;
                bomBytes[3] = (byte) 0x00;
                return bomBytes;
            } else if (charset.equalsIgnoreCase("UTF-32BE")) {
                bomBytes = new byte[4];
                bomBytes[0] = (byte) 0x00;
                bomBytes[1] = (byte) 0x00;
                bomBytes[2] = (byte) 0xFE;
                bomBytes[3] = (byte) 0xFF;


                return bomBytes;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch(kind) {
            default:
            case 1: return super.toString();
            case 0: return ((File) lock).toString() + ", " + (String) data + "\nSize:" + ((File) lock).length();
        }
    }
}
