package app.passages.ui;

// Host of the bookmark list (BookmarkFragment); the fragment opens the reader through it.
public interface PassageHost {
}
