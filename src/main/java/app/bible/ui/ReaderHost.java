package app.bible.ui;

/**
 * Host of the reader dialogs (ReaderSettingsDialogFragment); implemented by BibleReaderFragment.
 */
public interface ReaderHost {
}
