/*
 * Runnable that performs one of two deferred reader actions, chosen by the index passed in. It is
 * meant to be posted to a Handler. Index 0 loads the document page, and any other index presses
 * back on the host activity.
 */
package app.reader2;

import com.priretec.fragment.BibleReaderFragment;

public final class DelayedAction implements Runnable {
    public final int index;
    public final BibleReaderFragment fragment;

    public DelayedAction(BibleReaderFragment bibleReaderFragment, int index) {
        this.index = index;
        this.fragment = bibleReaderFragment;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.fragment.documentView.loadPage("document_view.html");
                return;
            default:
                this.fragment.requireActivity().onBackPressed();
                return;
        }
    }
}
