package app.bible;

/**
 * Checked exception whose message names the rejected book id.
 */
public class InvalidBookIdException extends Exception {
    public InvalidBookIdException(int bookId) {
        super("invalid book id: " + bookId);
    }
}
