/*
 * Checked exception that loadFromPreferences throws when called a second time.
 */
package app.bible;

public class AlreadyInitializedException extends Exception {
    public AlreadyInitializedException(String message) {
        super(message);
    }
}
