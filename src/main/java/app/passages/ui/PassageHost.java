package app.passages.ui;

// Host of the bookmark list (BookmarkFragment): the home screen opens the reader through it, and
// a reader's screen opens the bookmark in its reader.
public interface PassageHost {
}
