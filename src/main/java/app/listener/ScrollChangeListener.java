package app.listener;

// Listener type of NestedScrollWebView.setOnScrollChangeListener (which ignores it).
public interface ScrollChangeListener {
}
