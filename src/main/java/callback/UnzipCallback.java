/*
 * A one-method callback through which a finished unzip reports its result code and message.
 */
package callback;

// Told when an UnzipTask ends: code -1 (RESULT_OK) with a null message, or 0 with the error.
public interface UnzipCallback {
    void onUnzipDone(int code, String message);
}
