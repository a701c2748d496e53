package app.bible.storage;

/**
 * Callback that receives three integer values on each progress report.
 */
public interface ProgressListener {
    void onProgress(int first, int second, int third);
}
