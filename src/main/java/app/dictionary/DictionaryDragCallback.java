package app.dictionary;

import androidx.recyclerview.widget.z_2;

/**
 * Drag callback that reports back to the dictionary list fragment.
 */
public final class DictionaryDragCallback extends z_2 {

    public final DictionaryListFragment listener;

    public DictionaryDragCallback(final DictionaryListFragment listener) {
        super();

        this.listener = listener;


        a = -1;
    }
}
