package app.bible;

/**
 * Unchecked exception carrying a message supplied by the caller.
 */
public class NotFoundBookException extends RuntimeException {
    public NotFoundBookException(String message) {
        super(message);
    }
}
