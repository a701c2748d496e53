/*
 * Pairs a File with a scroll position and a selected position, both starting at 0.
 */
package app.reader2;

import java.io.File;

public final class FileItem {
    public final File file;
    public int scrollPosition = 0;
    public int selectedPosition = 0;

    public FileItem(File file) {
        this.file = file;
    }
}
