/*
 * Filters file chooser entries: plain files always pass, and directories pass only if writable. At
 * the storage root FileUtils2.isDirectoryWritable decides; elsewhere File.canWrite does.
 */
package app.reader2;

import com.priretec.fragment.FileChooserDialog;

import app.util.FileUtils2;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    public final FileChooserDialog dialog;

    public DirectoryFilter(FileChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean accept(File pathname) {
        FileChooserDialog dialog = this.dialog;
        if (pathname.isDirectory()) {
            return dialog.isStorageRoot ? FileUtils2.isDirectoryWritable(pathname) : pathname.canWrite();
        } else {
            return true;
        }
    }
}
