/*
 * The three ways the file chooser can finish: pick a folder, pick a file, or name a file to save.
 */
package app.reader2;

/**
 * What the file chooser returns; passed as its "mode" extra.
 */
public enum FileChooserMode {
    MODE_CHOOSE_FOLDER,
    MODE_CHOOSE_FILE,
    MODE_SAVE_AS
}
